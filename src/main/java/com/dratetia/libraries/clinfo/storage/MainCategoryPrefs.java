/*
 * Records timestamps per tid in the private main preferences, falling back to the application
 * context when given null; each key is built by appending the tid as given.
 */
package com.dratetia.libraries.clinfo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clinfo.AppContext;

public class MainCategoryPrefs {
    private static final String MAIN_PRE = "dratetia_main_pre";

    public static void saveLastMTime(Context context, String tid) {
        Context c = context == null ? AppContext.application : context;
        SharedPreferences.Editor editor = c.getSharedPreferences(MAIN_PRE, Context.MODE_PRIVATE).edit();
        // The stored value is the wall-clock time of this call in milliseconds, not a time the
        // caller supplies.
        editor.putLong("main_category_last_m_time_" + tid, System.currentTimeMillis());
        editor.apply();
    }

    public static Long getLastMTime(Context context, String tid) {
        Context c = context == null ? AppContext.application : context;
        // Returns 0, boxed as a Long, for a tid never saved; a null tid is concatenated as the
        // text null.
        return c.getSharedPreferences(MAIN_PRE, Context.MODE_PRIVATE).getLong("main_category_last_m_time_" + tid, 0);
    }

    public static void saveLastTime(Context context, String tid, String time) {
        Context c = context == null ? AppContext.application : context;
        SharedPreferences.Editor editor = c.getSharedPreferences(MAIN_PRE, Context.MODE_PRIVATE).edit();
        // Stores the caller's time text under its own key, separate from the millisecond value
        // that saveLastMTime writes.
        editor.putString("MAIN_CATEGORY_LAST_TIME_" + tid, time);
        editor.apply();
    }
}
