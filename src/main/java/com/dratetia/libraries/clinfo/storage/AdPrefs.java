/*
 * Keeps one ad id index in the private clinfo_pref_ad preferences, always through the application
 * context, so callers need no Context.
 */
package com.dratetia.libraries.clinfo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clinfo.AppContext;

public class AdPrefs {

    private static final String AD_PREF = "clinfo_pref_ad";

    /**
     * Returns 0 until an index has been saved. Always uses AppContext.application.
     */
    public static int getAdIdIndex() {
        return resolveContext().getSharedPreferences(AD_PREF, Context.MODE_PRIVATE)
                .getInt("ad_id_index", 0);
    }

    public static void setAdIdIndex(int adIdIndex) {
        SharedPreferences.Editor editor = resolveContext().getSharedPreferences(AD_PREF, Context.MODE_PRIVATE)
                .edit();
        editor.putInt("ad_id_index", adIdIndex);
        // apply writes to disk in the background, but a get right afterwards already sees the new
        // value from the in-memory preferences.
        editor.apply();
    }

    private static Context resolveContext() {
        return AppContext.application;
    }
}
