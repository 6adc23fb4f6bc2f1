/*
 * Stores one int, "welcome_app_code", in the "dratetia_common_status" file. Both methods need a
 * non-null context.
 */
package cn.branonex.transfer.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class WelcomePrefs extends PrefsBase {
    public static String PREFS_NAME = "dratetia_common_status";

    public static int getWelcomeAppCode(Context context) {
        SharedPreferences mSharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns -1 until a code has been stored.
        return mSharedPreferences.getInt("welcome_app_code", -1);
    }

    /**
     * Writes synchronously with commit and returns whether the code was stored.
     */
    public static boolean setWelcomeAppCode(Context context,int code) {
        SharedPreferences mSharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("welcome_app_code",code);
        return editor.commit();
    }
}
