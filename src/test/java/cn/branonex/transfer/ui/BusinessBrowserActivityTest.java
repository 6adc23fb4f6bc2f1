package cn.branonex.transfer.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessBrowserActivityTest {

    @Test
    public void pageGetsTheRunningAdAndItsJsCallsReachTheAdServer() throws Exception {
        StubServer server = AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessBrowserActivity.class)
                .putExtra("news_url", "news.example/a/1.html");
        BusinessBrowserActivity activity = Robolectric.buildActivity(BusinessBrowserActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.WebEngine);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://news.example/a/1.html", shadow.getLastLoadedUrl());

        // the page has loaded: the ad of zone 1254 is asked for and put into the page
        shadow.getWebViewClient().onPageFinished(webView, "http://news.example/a/1.html");
        AppTestSupport.waitFor(() -> shadow.getLastLoadedUrl().contains("cl_adi_inject"));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("二手车估价"));

        // the page's script calls the bridge when the ad scrolls into view and when it is tapped
        Object bridge = shadow.getJavascriptInterface("__Toutiao__");
        for (String call : new String[]{"cl_adi_adshow", "cl_adi_click"}) {
            Method m = bridge.getClass().getMethod(call);
            m.setAccessible(true);
            m.invoke(bridge);
        }
        AppTestSupport.waitFor(() -> server.data().stored("ad_track").size() >= 2);
        List<JsonObject> tracked = server.data().stored("ad_track");
        assertEquals(2, tracked.size());
        StringBuilder events = new StringBuilder();
        for (JsonObject t : tracked) {
            assertEquals("9002", t.get("ad").getAsString());
            events.append(t.get("event").getAsString()).append(' ');
        }
        assertTrue(events.toString(), events.toString().contains("show") && events.toString().contains("click"));
    }
}
