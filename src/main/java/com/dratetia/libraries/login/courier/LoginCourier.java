package com.dratetia.libraries.login.courier;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dratetia.support.courier.CourierManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.branonex.user.storage.AccountStore;

/**
 * What the sign-in screens tell the rest of the app: the account that signed in (kept in the
 * account store) and the local broadcasts "receiver_login_success" and "action_login_cancel".
 */
public final class LoginCourier {

    public static final String ACTION_LOGIN_SUCCESS = "receiver_login_success";
    public static final String ACTION_LOGIN_CANCEL = "action_login_cancel";

    private LoginCourier() {
    }

    private static Context appContext() {
        return CourierManager.getInstance().getAppConstant().getAppContext();
    }

    /** Keeps the account of user/logininfo's data (uid, nick, avatar, phone). */
    public static void cacheUserInfo(JsonObject user) {
        Context context = appContext();
        if (context == null || user == null) {
            return;
        }
        AccountStore.saveUserInfo(context, string(user, "uid"), string(user, "nick"), string(user, "avatar"),
                string(user, "phone"));
    }

    public static void notifySuccess() {
        send(ACTION_LOGIN_SUCCESS);
    }

    public static void notifyCancel() {
        send(ACTION_LOGIN_CANCEL);
    }

    private static void send(String action) {
        Context context = appContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
