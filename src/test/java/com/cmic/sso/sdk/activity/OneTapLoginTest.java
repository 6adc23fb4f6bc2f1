/*
 * Tests the operator sign-in SDK's waiting page (BufferActivity) and authority page
 * (LoginAuthActivity). Each test registers a listener on AuthnHelper that records results as "code
 * desc", launches a page with extras, drives it, waits for the first result, and checks its code
 * and that the page is closing.
 */
package com.cmic.sso.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cmic.sso.sdk.auth.AuthnHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.transfer.AppTestSupport;

/** One-tap sign-in through the operator is not available: the pages hand the app back to SMS code login. */
@RunWith(RobolectricTestRunner.class)
public class OneTapLoginTest {

    /**
     * Each result is stored as "code desc"; only the first result is checked.
     */
    private final List<String> results = new ArrayList<>();

    private void listen() {
        AuthnHelper.getInstance(RuntimeEnvironment.getApplication()).setListener(
                (code, desc, params, json) -> results.add(code + " " + desc));
    }

    @Test
    public void waitingPageFallsBackToSmsLogin() {
        listen();
        // Even with READ_PHONE_STATE granted, the waiting page ends with 200012, the fall back to
        // SMS code login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // "authtype" and "traceId" are the extras the page reads; each test uses its own trace id.
        Intent intent = new Intent().putExtra("authtype", "2").putExtra("traceId", "t1");
        BufferActivity page = Robolectric.buildActivity(BufferActivity.class, intent).setup().get();

        AppTestSupport.waitFor(() -> !results.isEmpty());
        assertEquals("200012 登录失败，请尝试短信验证码登录", results.get(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void interruptedPermissionRequestEndsTheWait() {
        listen();
        Intent intent = new Intent().putExtra("authtype", "2").putExtra("traceId", "t2");
        // Without the permission granted, the page waits on its permission request until the call
        // below answers it.
        BufferActivity page = Robolectric.buildActivity(BufferActivity.class, intent).setup().get();
        // the system hands back an interrupted request: no permissions, no results
        page.onRequestPermissionsResult(1000, new String[0], new int[0]);

        AppTestSupport.waitFor(() -> !results.isEmpty());
        assertEquals("200005 用户未授权", results.get(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void authorityPageWithoutExtrasTakesTheTapAndTheCancel() {
        listen();
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class, new Intent()).setup().get();
        // The SDK button is found by its resource name through getIdentifier.
        page.findViewById(page.getResources().getIdentifier("umcsdk_login_btn", "id", page.getPackageName())).performClick();
        // Back is pressed after the tap, and the first result is the cancel code 102121, so the
        // tap on a page without extras gave no result first.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        AppTestSupport.waitFor(() -> !results.isEmpty());
        assertEquals("102121 用户取消登录", results.get(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void authorityPageReportsUnavailableLogin() {
        listen();
        Bundle extras = new Bundle();
        // A result code and a masked number are given as extras; only the code prefix of the
        // result is checked.
        extras.putString("resultCode", "103000");
        extras.putString("securityphone", "138****8000");
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class, new Intent().putExtras(extras))
                .setup().get();
        page.findViewById(page.getResources().getIdentifier("umcsdk_login_btn", "id", page.getPackageName())).performClick();

        AppTestSupport.waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("200012"));
        assertTrue(page.isFinishing());
    }
}
