/*
 * Registers the app with the push service, logs notification events, and reports the push
 * registration id and last known location to the backend. initPush installs callbacks on the
 * PushManager singleton; both the registration callback and initPush itself go through
 * uploadRegistration, which throttles uploads using a timestamp kept in default preferences.
 */
package cn.branonex.transfer.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.branonex.transfer.api.PushApi;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.app.EventLogger;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;

import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.push.PushCallback;
import com.dratetia.support.push.PushManager;
import com.dratetia.support.location.LocationUtils;

import org.json.JSONObject;
import com.dratetia.support.cache.EmptyCallback;

public class DeviceUtils {

    public static void initPush(final Context context) {
        PushManager.getInstance().register(context, new PushCallback() {

            @Override
            public void onNotificationMessageArrived(String data) {
                Logger.debug("onNotificationMessageArrived is called. " + data);

                if (TextUtils.isEmpty(data)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String A = jsonObject.optString("A");
                    if (!TextUtils.isEmpty(A)) {
                        EventLogger.onEvent(context, "590_notification_receive", A);
                    }
                } catch (Exception e) {
                }

                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_push_arrive"));
            }

            @Override
            public void onNotificationMessageClicked(String data) {
                Logger.debug("onNotificationMessageClicked is called. " + data);

                if (TextUtils.isEmpty(data)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String A = jsonObject.optString("A");
                    if (!TextUtils.isEmpty(A)) {
                        EventLogger.onEvent(context, "590_notification_upload", A);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onMessageReceived(String data) {
            }

            @Override
            public void onRegistered(int type, String res) {
                uploadRegistration(context, type, res);
            }
        });

        String registrationId = PushManager.getInstance().getRegistrationId(context);
        int type = PushManager.getInstance().getPushType();

        if (!TextUtils.isEmpty(registrationId)) {
            uploadRegistration(context, type, registrationId);
        }
    }

    public static String getRegistrationId(Context context) {
        return PushManager.getInstance().getRegistrationId(context);
    }

    /**
     * Uploads at most once per two hours: 1000*60*60*2 = 7,200,000 ms. The stored time defaults to
     * 0, so the first upload always passes; an empty registration id never uploads and never
     * touches the stored time.
     */
    private static void uploadRegistration(Context context, int pushType, String registrationId) {
        long pushUpdateTime = PreferenceUtils.getLongPref(context, "jpush_registration_update_time");

        long pushUpdateDiff = 1000 * 60 * 60 * 2;
        if (!TextUtils.isEmpty(registrationId) && (System.currentTimeMillis() - pushUpdateTime) > pushUpdateDiff) {
            PushApi pushApi = ApiFactory.create(PushApi.class);
            String uid = UserInfoPrefs.getUID(CustomApplication.getAppContext());
            // "-1" is treated as no logged-in user and sent as null.
            if ("-1".equals(uid)) {
                uid = null;
            }
            // Both requests are fire-and-forget: an EmptyCallback ignores the response, and the
            // timestamp is saved whether or not they succeed.
            pushApi.updateUser(pushType, registrationId, 8, 14, 255, 1, null, uid).enqueue(new EmptyCallback<>());

            String gaodeLocationStr = LocationUtils.getGaodeLocation(context);
            if (!TextUtils.isEmpty(gaodeLocationStr)) {
                pushApi.updateLocation(registrationId, "GAODE", gaodeLocationStr).enqueue(new EmptyCallback<>());
            }


            PreferenceUtils.putLongPref(context, "jpush_registration_update_time", System.currentTimeMillis());
        }
    }
}
