package com.dratetia.support.push;

/**
 * Events of the push channel: a notification shown or tapped, a silent message, and the device's
 * registration (channel type and registration id).
 */
public interface PushCallback {
    void onNotificationMessageArrived(String data);

    void onNotificationMessageClicked(String data);

    void onMessageReceived(String data);

    void onRegistered(int type, String registrationId);
}
