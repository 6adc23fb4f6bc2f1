/*
 * Keeps one-shot tip flags in the private "baojia_tips" preferences file, separate from the
 * default preferences. Each consume method returns the stored flag and, if it was true, commits
 * false, so it reports true at most once per setting.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TipsPreferences {

    private static final String TIPS_PREFS_NAME = "baojia_tips";
    private static final String KEY_FIRST_DEPRECIATE_TIPS_SHOW = "pref_first_depreciate_tip";
    private static final String KEY_FIRST_ENTER_ASK_PRICE_SHOW = "pref_first_enter_ask_tip";

    public static boolean consumeDepreciateTip(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TIPS_PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so this returns true only after markDepreciateTipShown, and only once
        // for each such call.
        final boolean tip = preferences.getBoolean(KEY_FIRST_DEPRECIATE_TIPS_SHOW, false);
        if (tip) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(KEY_FIRST_DEPRECIATE_TIPS_SHOW, false);
            edit.commit();
        }
        return tip;
    }

    public static void markDepreciateTipShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TIPS_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(KEY_FIRST_DEPRECIATE_TIPS_SHOW, true);
        edit.commit();
    }

    public static boolean consumeFirstEnterAskTip(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TIPS_PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so the first call on a fresh install returns true and later ones
        // false; nothing here sets it back to true.
        final boolean tip = preferences.getBoolean(KEY_FIRST_ENTER_ASK_PRICE_SHOW, true);
        if (tip) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(KEY_FIRST_ENTER_ASK_PRICE_SHOW, false);
            edit.commit();
        }
        return tip;
    }
}
