/*
 * Persists the latest admin type list as JSON in private shared preferences, replacing any earlier
 * value stored under the same key.
 */
package com.dratetia.support.clchelun.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.support.clchelun.MediaConfig;
import com.dratetia.support.clchelun.model.AdminType;
import com.google.gson.Gson;

public class AdminPrefs {

    private static String PREF_NAME = "dratetia_admin_save_pref";

    public static void saveAdmin(Context context, AdminType admin) {
        // A null context falls back to the MediaConfig singleton's context, which lets a network
        // callback save without holding one.
        if (context == null) {
            context = MediaConfig.getInstance().getContext();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("admin_pref", new Gson().toJson(admin));
        editor.apply();
    }
}
