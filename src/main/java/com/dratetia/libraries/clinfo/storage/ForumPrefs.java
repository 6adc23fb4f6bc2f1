/*
 * Keeps a reply ad turn index in the private forum preferences, which are read and written only
 * through the application context.
 */
package com.dratetia.libraries.clinfo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clinfo.AppContext;

public class ForumPrefs {
    private static final String FORUM_PRE = "dratetia_forum_save_pref";

    /**
     * Always reads through AppContext.application, because null is passed to resolveContext.
     * Returns 0 if no index has been stored.
     */
    public static int getReplyAdTurnIndex() {
        SharedPreferences sharedPreferences = resolveContext(null).getSharedPreferences(FORUM_PRE, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("pref_reply_ad_turn_index", 0);
    }

    /**
     * Also passes null to resolveContext, so it writes to the same application-context file the
     * getter reads; apply makes the new index visible in this process at once.
     */
    public static void setReplyAdTurnIndex(int turnIndex) {
        Context context = resolveContext(null);
        SharedPreferences sharedPreferences = context.getSharedPreferences(FORUM_PRE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("pref_reply_ad_turn_index", turnIndex);
        editor.apply();
    }

    /**
     * Returns the application context for a null argument.
     */
    private static Context resolveContext(Context context) {
        return context == null ? AppContext.application : context;
    }
}
