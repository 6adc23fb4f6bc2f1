/*
 * Tests TaobaoUnionHelper and the trade SDK's sign-in against a StubServer started once for the
 * class and advertised through "app.hosts". initSdk() writes the app key into the package's
 * manifest metadata through the package manager shadow, calls asyncInit, and waits for the init
 * callback. ShowResult records the SDK's show callbacks as strings, so a test can compare them in
 * order. After each test the factory's SDK is destroyed, and each test initialises it again. Tests
 * check the helper's return code, the callbacks, the "tunion_convert" records on the server, and
 * the URL the WebView last loaded.
 */
package com.dratetia.libraries.clwelfare.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.telnenor.tunion.sdk.ITUnionLoginService;
import com.telnenor.tunion.sdk.TUnionLoginCallback;
import com.telnenor.tunion.sdk.TUnionSDK;
import com.telnenor.tunion.sdk.TUnionSDKFactory;
import com.telnenor.tunion.sdk.TUnionSDKInitCallback;
import com.telnenor.tunion.sdk.TUnionTradeServiceCallBack;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Opening shop items through the trade SDK (TUnion) and its sign-in, as the welfare pages do. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoUnionHelperTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.hosts", server.hostSetting());
    }

    @After
    public void stopSdk() {
        // Runs after every test; each test calls initSdk() again.
        TUnionSDKFactory.getTUnionSDK().onDestroy();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Same polling as in the other test classes: up to 15 seconds, idling the main looper
        // between checks.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK set up as the welfare module does, with the app key of the manifest. */
    private static TUnionSDK initSdk(String appKey) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // The key is stored as an int under the metadata name, so a non-numeric key throws
        // NumberFormatException here.
        meta.putInt("com.alibaba.app.appkey", Integer.parseInt(appKey));
        // Writes straight into Robolectric's package info, where the SDK reads the manifest
        // metadata.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        final TUnionSDK sdk = TUnionSDKFactory.getTUnionSDK();
        final List<String> result = new ArrayList<>();
        sdk.asyncInit(app, appKey, "10001", new TUnionSDKInitCallback() {
            @Override
            public void onSuccess() {
                result.add("ok");
            }

            @Override
            public void onFailure(int code, String msg) {
                result.add(code + " " + msg);
            }
        });
        // Waits for either callback; the assertion then shows the failure code and message if
        // initialisation failed.
        waitFor(() -> !result.isEmpty());
        assertEquals("ok", result.get(0));
        return sdk;
    }

    /**
     * Keeps callback events in arrival order, for example "shown 2" or "failed <code>".
     */
    private static class ShowResult implements TUnionTradeServiceCallBack {
        final List<String> events = new ArrayList<>();

        @Override
        public void onShowSuccess(int status) {
            events.add("shown " + status);
        }

        @Override
        public void onFailure(int code, String msg) {
            events.add("failed " + code);
        }
    }

    @Test
    public void anItemOpensInTheWebViewAsTheAdZonesClickLink() {
        initSdk("23456");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        ShowResult result = new ShowResult();

        // The adzone id the server stores, 10002, is the trailing number of the source string
        // "welfare_goods_10002".
        int res = TaobaoUnionHelper.showTradeDetail(activity, webView, "g1001", "welfare_goods_10002", result);
        waitFor(() -> !result.events.isEmpty());

        // The call returns 0 at once, while the show callback arrives later.
        assertEquals(0, res);
        assertEquals("[shown 2]", result.events.toString());
        List<JsonObject> converted = server.data().stored("tunion_convert");
        JsonObject last = converted.get(converted.size() - 1);
        assertEquals("10002", last.get("adzoneid").getAsString());
        // The converted item URL ends with the goods id as its id parameter.
        assertTrue(last.get("url").getAsString().endsWith("?id=g1001"));
        // The WebView loads the click link the server returned for the conversion.
        assertEquals(last.get("click_url").getAsString(), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void nobodyIsSignedInAndSignInIsTurnedDown() {
        TUnionSDK sdk = initSdk("23456");
        ITUnionLoginService login = sdk.getService(ITUnionLoginService.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> result = new ArrayList<>();

        // Nobody is signed in after a fresh init.
        assertFalse(login.isLogin());
        login.showLogin(activity, new TUnionLoginCallback() {
            @Override
            public void onSuccess() {
                result.add("signed in");
            }

            @Override
            public void onFailure(int code, String msg) {
                result.add(msg);
            }
        });
        // Asserted with no wait, so the failure callback has already run inside showLogin.
        assertEquals("[淘宝登录不可用]", result.toString());
    }

    @Test
    public void anAppKeyTheServerDoesNotKnowOpensNothing() {
        initSdk("99999");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        int before = server.data().stored("tunion_convert").size();

        // The empty string fills the helper's fourth parameter; the key 99999 was initialised
        // above.
        int res = TaobaoUnionHelper.showJumpPage(activity, webView, "https://shop.m.taobao.com/shop/shop_index.htm?user_id=1", "", new ShowResult());

        // -10 is returned, and no conversion is recorded and no URL is loaded.
        assertEquals(-10, res);
        assertEquals(before, server.data().stored("tunion_convert").size());
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());
    }
}
