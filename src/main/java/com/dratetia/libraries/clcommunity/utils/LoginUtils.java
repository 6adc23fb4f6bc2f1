/*
 * Login entry point that looks up the app courier client once when the class loads. login either
 * reports success at once for a logged-in user, or starts the client's login flow with a
 * CourierLoginCallback that reports success later. The helper also maps the host package to an app
 * name, and the static methods forward to the single helper instance.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public final class LoginUtils {

    public static final class LoginHelper {
        public interface LoginCallback {
            public void loginSuccess();
        }

        private LoginHelper() {
        }

        public final AppCourierClient getClient() {
            return LoginUtils.getClient();
        }

        public final boolean login(Context context, LoginCallback loginCallback) {
            return login(context, false, loginCallback);
        }

        /**
         * Returns false only when no courier client exists, and then the callback is never called.
         * True means success was already reported or a login flow was started. lock is passed to
         * both doLogin and the callback.
         */
        public final boolean login(Context context, boolean lock,
                                   LoginCallback loginCallback) {
            AppCourierClient client = getClient();
            if (client != null) {
                if (client.isLogin(context)) {
                    loginCallback.loginSuccess();
                } else {
                    client.doLogin(context, null, lock, new CourierLoginCallback(context,
                            loginCallback, lock));
                }
                return true;
            }
            return false;
        }

        /**
         * A few known package names map to fixed names. Any other package falls back to the
         * application's label, and to "Other" if that label is empty.
         */
        public final String getAppName(Context context) {
            String packageName = context.getPackageName();
            if (TextUtils.equals("cn.branonex.wzsearch", packageName)) {
                return "QueryViolations";
            }
            if (TextUtils.equals("cn.branonex.dratetia", packageName)) {
                return "DrateTia";
            }
            if (TextUtils.equals("cn.branonex.chelunwelfare", packageName)) {
                return "DratetiaWelfare";
            }
            if (TextUtils.equals("cn.branonex.drivingtest", packageName)) {
                return "DrivingTest";
            }
            if (TextUtils.equals("cn.branonex.coach", packageName)) {
                return "Coach";
            }
            if (TextUtils.equals("com.fzcx.supercoach.assistant", packageName)) {
                return "SuperCoach";
            }

            String appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
            if (TextUtils.isEmpty(appName)) {
                appName = "Other";
            }
            return appName;
        }
    }

    public static final LoginHelper helper = new LoginHelper();

    /**
     * Looked up once during class initialization and never refreshed. If this is null, every login
     * call returns false.
     */
    private final static AppCourierClient client =
            CourierManager.getInstance().getClient(AppCourierClient.class);

    public final static AppCourierClient getClient() {
        return client;
    }

    public final static boolean login(Context context,
                                      com.dratetia.libraries.clcommunity.utils.LoginUtils.LoginHelper.LoginCallback loginCallback) {
        return helper.login(context, loginCallback);
    }
}
