/*
 * Reads the stored id of the previous selection info item from private preferences, resolving a
 * null context to the application context.
 */
package com.dratetia.libraries.clcommunity.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clcommunity.CommunityState.AppContextHolder;

public class InformationPrefs {
    public static String getSelectionInfoPreId(Context context) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences("dratetia_information_pre", Context.MODE_PRIVATE);
        // The default is the string "0", not null, when no id has been saved.
        return prefs.getString("pref_selection_info_pre_id", "0");
    }



    private static Context resolveContext(Context context) {
        return (context == null) ? AppContextHolder.getAppContext() : context;
    }
}
