/*
 * Keeps an int welcome app code in dratetia_common_status, returning -1 until one is committed;
 * setWelcomeAppCode uses commit and reports whether the write succeeded.
 */
package cn.branonex.transfer.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Extending LongPrefs exposes getLong and putLong through this class as well.
 */
public class WelcomePrefs extends LongPrefs {

    /**
     * Public and non-final; callers can pass it to the inherited getLong and putLong to use this
     * same file.
     */
    static public String prefsName = "dratetia_common_status";

    public static int getWelcomeAppCode(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt("welcome_app_code", -1);
    }

    public static boolean setWelcomeAppCode(Context context, int index) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt("welcome_app_code", index);
        return editor.commit();
    }
}
