/*
 * Reads and writes boolean flags in the preferences file named by TopicPrefs.Keys.PREFS_NAME,
 * opening it in private mode (0) on every call.
 */
package com.dratetia.support.clchelunhelper.reply;

import android.content.Context;
import android.content.SharedPreferences;

import com.branonex.libries.topic.util.TopicPrefs;

public final class BooleanPrefsKt {

    /**
     * Returns false when the key has never been stored.
     */
    public static final boolean getBoolean2(Context context, String name) {
        return getBooleanOrDefault(context, name, false);
    }

    public static final boolean getBooleanOrDefault(Context context, String name, boolean value) {
        return context.getSharedPreferences(TopicPrefs.Keys.PREFS_NAME, 0).getBoolean(name, value);
    }

    public static final boolean putBoolean(Context context, String name, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(TopicPrefs.Keys.PREFS_NAME, 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(name, value);
        // commit writes synchronously and returns whether the write succeeded, so the caller waits
        // on disk I/O.
        return edit.commit();
    }

}
