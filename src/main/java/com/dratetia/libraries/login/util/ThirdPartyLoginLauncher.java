package com.dratetia.libraries.login.util;

import android.app.Activity;

/**
 * Third-party sign-in. The platforms' sign-in SDKs are not part of this build: each asks the user
 * to sign in with the phone instead.
 */
public final class ThirdPartyLoginLauncher {

    public static final ThirdPartyLoginLauncher INSTANCE = new ThirdPartyLoginLauncher();

    private ThirdPartyLoginLauncher() {
    }

    public final void loginWeChat(Activity activity) {
        unavailable(activity, "微信");
    }

    public final void loginQq(Activity activity) {
        unavailable(activity, "QQ");
    }

    public final void loginSina(Activity activity) {
        unavailable(activity, "微博");
    }

    private void unavailable(Activity activity, String platform) {
        ToastHelper.show(activity, platform + "登录暂不可用，请使用手机号登录");
    }
}
