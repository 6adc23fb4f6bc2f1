/*
 * Wraps LoginUtils so a piece of code runs either at once, when the user is already logged in, or
 * later, when the login-success broadcast arrives. requestLogin returns true only if the user is
 * already logged in. Otherwise it opens login and keeps a listener that runs the same code on
 * success.
 */
package com.dratetia.support.clchelunhelper.misc;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;

public final class LoginKt {
    //必须登录,且执行一段代码
    public static final void loginAndRun(Context context,
                                         Function0<Unit> loginSuccess) {
        // A null context silently skips both the login and the action.
        if (context != null) {
            if (LoginUtils.getInstance().requestLogin(context,
                    new LoginUtils.LoginListener() {
                    @Override
                    public void onSuccess() {
                        loginSuccess.invoke();
                    }
                })) {
                loginSuccess.invoke();
            }
        }
    }

    /**
     * Returns true when the user is already logged in, and in that case the callback is not called
     * here. Callers must run it themselves, as requireLogin does.
     */
    public static final boolean loginWithCallback(Context context, LoginCallback loginCallback) {
        boolean requestLogin = LoginUtils.getInstance()
                .requestLogin(context, new LoginUtils.LoginListener() {
                        @Override
                        public void onSuccess() {
                            loginCallback.success();
                        }
                });
        return requestLogin;
    }

    public static final void requireLogin(Context context, LoginCallback loginCallback) {
        // For a logged-in user, success runs right away. Otherwise it runs later through the
        // listener, and only if login succeeds.
        if (loginWithCallback(context, loginCallback)) {
            loginCallback.success();
        }
    }
}
