package com.dratetia.support.clchelunhelper.reply;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.Request2;

/**
 * The signed-in state of the app's account, read from the account store the app keeps
 * (preferences "base_userinfo": a user id other than "-1" means signed in), and the way to the
 * sign-in screen (courier path "login", module "main").
 */
public final class AccountHelper {

    static final String ACCOUNT_PREFS = "base_userinfo";
    static final String KEY_USER_ID = "user_id";

    private AccountHelper() {
    }

    public static boolean isLogin(Context context) {
        String uid = getUid(context);
        return !TextUtils.isEmpty(uid) && !"-1".equals(uid);
    }

    /** The signed-in user's id; null or "-1" when nobody is signed in. */
    public static String getUid(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE).getString(KEY_USER_ID, null);
    }

    public static void toLogin(Context context) {
        Courier.getInstance().navigate(context, new Request2.Builder()
                .setPath("login")
                .setModule("main")
                .build());
    }
}
