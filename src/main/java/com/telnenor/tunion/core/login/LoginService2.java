package com.telnenor.tunion.core.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.telnenor.tunion.sdk.ITUnionLoginService;
import com.telnenor.tunion.sdk.TUnionLoginCallback;
import com.telnenor.tunion.sdk.TUnionLogoutCallback;

/**
 * 淘宝登录service over the member login SDK. Member sign-in is not available in this build (the
 * SDK's stand-in has no accounts): nobody is signed in, a sign-in attempt fails with a message,
 * signing out succeeds at once.
 */
public class LoginService2 implements ITUnionLoginService {

    /** Where the member session keeps its web cookies; null: the web view's own cookie store. */
    public interface CookieStrategy {
        void setCookie(String url, String value);

        String getCookie(String url);
    }

    public volatile CookieStrategy cookieStrategy;

    private Context appContext;

    @Override
    public void init(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /** Sets up the member SDK; fails when the app has no app key. */
    public void init(Context context, TUnionLoginCallback callback) {
        init(context);
        if (MemberSDK.init(appContext)) {
            callback.onSuccess();
        } else {
            callback.onFailure(-3, "app key missing");
        }
    }

    private LoginService memberLogin() {
        return MemberSDK.getService(LoginService.class);
    }

    @Override
    public boolean isLogin() {
        LoginService login = memberLogin();
        return login != null && login.isLogin();
    }

    @Override
    public void showLogin(Activity activity, TUnionLoginCallback callback) {
        if (callback != null) {
            callback.onFailure(-4, "淘宝登录不可用");
        }
    }

    @Override
    public void logout(Activity activity, TUnionLogoutCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no sign-in page is ever started, so no result belongs to this service
    }

    public void release() {
        cookieStrategy = null;
        appContext = null;
    }
}
