/*
 * Registers for push messages and reacts to them: arrivals are logged and announced by a local
 * broadcast, taps open a page or the app depending on the message type, and push tokens are sent
 * to the user service. Tokens reach reportRegistration both from the callback and right after
 * registering, and a saved timestamp limits uploads to at most one per two hours.
 */
package cn.branonex.transfer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.branonex.transfer.api.UserApi;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.app.EventLogger;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;

import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.prefs.AppPrefs;
import com.dratetia.support.push.PushCallback;
import com.dratetia.support.push.PushManager;
import com.dratetia.support.util.Logger;

import org.json.JSONObject;

public class PushHelper {
	public static void initPush(final Context context) {
        PushManager.getInstance().register(context, new PushCallback() {
            @Override
            public void onNotificationMessageArrived(String pushContent) {
                Logger.verbose("onNotificationMessageArrived is called. " + pushContent);
                // Fields are read by single-letter keys from a JSON body; parse errors are
                // ignored, and the broadcast is still sent for any non-empty content.
                if (!TextUtils.isEmpty(pushContent)) {
                    try {
                        JSONObject jsonObject = new JSONObject(pushContent);
                        String extra = jsonObject.optString("A");
                        if (!TextUtils.isEmpty(extra)) {
                            EventLogger.logEventWithValue(context, "590_notification_receive",
                                    extra);
                        }
                    } catch (Exception e) {
                        //Ignore
                    }

                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_push_arrive"));
                }
            }

            @Override
            public void onNotificationMessageClicked(String pushContent) {
                Logger.verbose("onNotificationMessageClicked is called. " + pushContent);
                if (!TextUtils.isEmpty(pushContent)) {
                    try {
                        JSONObject jsonObject = new JSONObject(pushContent);
                        // A missing "T" key counts as type 0.
                        int type = 0;
                        if (jsonObject.has("T")) {
                            type = jsonObject.getInt("T");
                        }
                        String extra = jsonObject.optString("A");
                        if (!TextUtils.isEmpty(extra)) {
                            EventLogger.logEventWithValue(context, "590_notification_upload",
                                    extra);
                        }
                        // Routing by type: 0 opens the start page with the "L" link, or launches
                        // the app if there is no link; 4 and 128 do nothing; 2 and every other
                        // value launch the app.
                        if (type == 0) {
                            if (jsonObject.has("L")) {
                                String link = jsonObject.getString("L");
                                PageNavigator.openStartPage(context, 1, link);
                            } else {
                                launchApp(context);
                            }
                        } else if (type == 2) {
                            launchApp(context);
                        } else if (type != 4 && 128 != type) {
                            launchApp(context);
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a wrongly typed field still launches the app, so a tap
                        // on an unreadable message still opens something.
                        launchApp(context);
                    }
                }
            }

            @Override
            public void onMessageReceived(String pushContent) {
                // ignore
            }

            @Override
            public void onTokenReceived(int pushType, String registrationId) {
                reportRegistration(context, pushType, registrationId);
            }

            private void launchApp(Context context) {
                PackageManager packageManager = context.getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                if (launchIntent != null) {
                    launchIntent.setPackage(null);
                    // The context may not be an activity, and starting an activity from such a
                    // context needs the new-task flag.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                }
            }
        });

        // A token that is already available is reported right away, without waiting for
        // onTokenReceived.
        String pushId = PushManager.getInstance().getToken(context);
        int pushType = PushManager.getInstance().getPushType();
        if (!TextUtils.isEmpty(pushId)) {
            reportRegistration(context, pushType, pushId);
        }
	}

    public static String getRegistrationId(Context context) {
        return PushManager.getInstance().getToken(context);
    }

    private static void reportRegistration(Context context, int pushType, String registrationId) {
        long lastUploadTime = PreferenceHelper.getLong(context, "jpush_registration_update_time");
        // The window is 1 * 2 * 3600 * 1000 = 7,200,000 ms, which is two hours since the last
        // saved upload; an empty id or a recent upload skips everything.
        if (!TextUtils.isEmpty(registrationId) && System.currentTimeMillis() - lastUploadTime > 1 * 2 * 3600 *
                1000) {
            String userId = UserInfoPrefs.getUID(CustomApplication.getAppContext());
            // A uid of "-1" is sent as null.
            if ("-1".equals(userId)) {
                userId = null;
            }

            UserApi userApi = ApiManager.create(UserApi.class);

            userApi.updateUser(pushType, registrationId, 8, 14, 255, 1, null, userId).enqueue(null);

            String latitudeAndLongitude = AppPrefs.getLatLng(context);
            if (!TextUtils.isEmpty(latitudeAndLongitude)) {
                // Location is sent only when a saved latitude/longitude string exists.
                userApi.updateLocation(registrationId, "GAODE", latitudeAndLongitude).enqueue(null);
            }

            // The time is saved as soon as the calls are queued, not when they succeed, so a
            // failed upload is not retried until the window passes.
            PreferenceHelper.putLong(context, "jpush_registration_update_time",
                    System.currentTimeMillis());
        }
    }
}
