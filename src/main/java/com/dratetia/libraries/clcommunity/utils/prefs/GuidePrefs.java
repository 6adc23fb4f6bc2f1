/*
 * Counts how many times a guide has been shown, keeping the count in private preferences and
 * capping it at 2. The count is written by incrementGuideShown and read by getGuideShownCount,
 * both using the same key.
 */
package com.dratetia.libraries.clcommunity.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clcommunity.CommunityState;

public class GuidePrefs {

    private static String prefFileName = "dratetia_newcar_pre";
    public static String showGuideKey = "pref_show_guide";

    public static void incrementGuideShown(Context context) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int count = getGuideShownCount(resolveContext(context));
        // The cap keeps the count within 0..2: 0 becomes 1, 1 becomes 2, and 2 is written back
        // unchanged.
        if (count < 2) {
            count++;
        }
        editor.putInt(showGuideKey, count);
        // commit writes synchronously, so a read made right after this call sees the new count.
        editor.commit();
    }

    public static int getGuideShownCount(Context context) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return prefs.getInt(showGuideKey, 0);
    }

    private static Context resolveContext(Context context) {
        // Falls back to the community's stored context directly, not AppContextHolder as the
        // other prefs classes do.
        return context == null ? CommunityState.CommunityStateAccessor.getContext() : context;
    }

}
