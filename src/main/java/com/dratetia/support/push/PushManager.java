package com.dratetia.support.push;

import android.content.Context;

/**
 * The device's push registration. A push channel registers the device with
 * {@link #onRegistered} and hands its messages to {@link #onNotificationArrived},
 * {@link #onNotificationClicked} and {@link #onMessage}; they reach the app's
 * {@link PushCallback}. The registration id is kept in preferences.
 * <p>
 * This build has no push channel, so until one registers the device there is no registration id
 * and the type is {@link #TYPE_NONE}.
 */
public final class PushManager {

    public static final int TYPE_NONE = 0;

    private static final String PREFS = "support_push";
    private static final String KEY_ID = "registration_id";
    private static final String KEY_TYPE = "push_type";
    private static final PushManager INSTANCE = new PushManager();

    private PushCallback callback;
    private Context appContext;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, PushCallback callback) {
        this.appContext = context.getApplicationContext();
        this.callback = callback;
    }

    public String getRegistrationId(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_ID, null);
    }

    public int getPushType() {
        if (appContext == null) {
            return TYPE_NONE;
        }
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_TYPE, TYPE_NONE);
    }

    /** Called by a push channel once it has registered the device. */
    public void onRegistered(Context context, int type, String registrationId) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_ID, registrationId).putInt(KEY_TYPE, type).apply();
        if (callback != null) {
            callback.onRegistered(type, registrationId);
        }
    }

    public void onNotificationArrived(String data) {
        if (callback != null) {
            callback.onNotificationMessageArrived(data);
        }
    }

    public void onNotificationClicked(String data) {
        if (callback != null) {
            callback.onNotificationMessageClicked(data);
        }
    }

    public void onMessage(String data) {
        if (callback != null) {
            callback.onMessageReceived(data);
        }
    }
}
