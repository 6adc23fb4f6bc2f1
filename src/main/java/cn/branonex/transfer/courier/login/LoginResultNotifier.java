package cn.branonex.transfer.courier.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.utils.LoginManager;

import com.dratetia.libraries.login.courier.LoginCourier;

import java.util.Map;

/**
 * Hands the sign-in screens' outcomes to the parts of the app that wait for them: LoginManager and
 * BindManager listen to the local broadcasts "receiver_login_success", "action_login_cancel" and
 * "receiver_bind_phone_success".
 */
public final class LoginResultNotifier {

    private LoginResultNotifier() {
    }

    public static void onLoginSuccess(String phone) {
        LoginCourier.notifySuccess();
    }

    /** A changed password signs nobody in, so no one waiting for a sign-in is told. */
    public static void onResetPwdSuccess(String phone) {
    }

    public static void onLoginCancel() {
        LoginCourier.notifyCancel();
    }

    /** The sign-in screen is gone: a listener still waiting gets its cancel. */
    public static void onLoginDestroy() {
        LoginManager.getInstance().clearListener();
    }

    public static void onBindSuccess(Map<String, Object> map, String loginKey) {
        Context context = CustomApplication.getAppContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("receiver_bind_phone_success"));
        }
    }
}
