/*
 * Static hooks run after login-related server responses: they parse the user JSON with Gson into
 * UserInfo and store it in UserInfoPrefs, announce login or phone binding by a local broadcast
 * (plus an EventBus LoginEvent on login), and request a welfare user id for an 11-character phone
 * when none is stored. Logout and session refresh delegate to the LoginManager singleton.
 */
package cn.branonex.transfer.courier.login;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.branonex.transfer.api.ApiConfig;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.data.LoginEvent;
import cn.branonex.transfer.model.dratetia.UserInfo;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;
import cn.branonex.transfer.util.LoginManager;
import cn.branonex.user.prefs.UserPrefs;

import com.dratetia.support.hosts.GsonProvider;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginHelper {

    /**
     * Saving must come before the broadcast and the event, because listeners such as
     * UserIdReporter read the stored UID as soon as "receiver_login_success" arrives.
     */
    public static void onLoginSuccess(String result) {

        UserInfo userInfo = GsonProvider.getGson().fromJson(result, UserInfo.class);
        UserInfoPrefs.saveUserInfo(CustomApplication.getAppContext(), userInfo);

        Intent intent = new Intent("receiver_login_success");
        LocalBroadcastManager.getInstance(CustomApplication.getAppContext()).sendBroadcast(intent);
        EventBus.getDefault().post(new LoginEvent(6));

        String welfareUid = UserInfoPrefs.getStringValue(CustomApplication.getAppContext(),
                UserInfoPrefs.PREFS_WELFARE_UID);
        String phone = UserPrefs.getPhone(CustomApplication.getAppContext());
        // The exchange runs only for a phone of exactly 11 characters and only while no welfare
        // uid is stored, so it is skipped once one exists.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11 && TextUtils.isEmpty(welfareUid)) {
            ApiConfig.exchangeWelfareUserId(CustomApplication.getAppContext(), phone);
        }

    }

    /**
     * Stores the parsed user without any broadcast, event or welfare exchange.
     */
    public static void saveUserOnly(String result) {
        UserInfo userInfo = GsonProvider.getGson().fromJson(result, UserInfo.class);
        UserInfoPrefs.saveUserInfo(CustomApplication.getAppContext(), userInfo);
    }

    /**
     * Cancels a pending login before resetting, which refreshSession does not do.
     */
    public static void logout() {
        LoginManager.getInstance().cancelPendingLogin();
        LoginManager.getInstance().reset(CustomApplication.getAppContext());
    }

    public static void refreshSession() {
        LoginManager.getInstance().reset(CustomApplication.getAppContext());
    }

    public static void onBindPhoneSuccess(Map<String, Object> responseBody, String phone) {

        // The value must be a Double, as Gson produces for JSON numbers in an untyped map; it is
        // truncated to int, so 2.0 stores 2.
        double secureLevel = (double) responseBody.get("secure_level");
        UserInfoPrefs.saveIntInfo(CustomApplication.getAppContext(), UserInfoPrefs.PREFS_SECURITY,
                (int) secureLevel);
        UserPrefs.savePhone(CustomApplication.getAppContext(), phone);
        Intent intent = new Intent("receiver_bind_phone_success");
        LocalBroadcastManager.getInstance(CustomApplication.getAppContext()).sendBroadcast(intent);
        String welfareUid = UserInfoPrefs.getStringValue(CustomApplication.getAppContext(),
                UserInfoPrefs.PREFS_WELFARE_UID);
        if (!TextUtils.isEmpty(phone) && phone.length() == 11 && TextUtils.isEmpty(welfareUid)) {
            ApiConfig.exchangeWelfareUserId(CustomApplication.getAppContext(), phone);
        }
    }
}
