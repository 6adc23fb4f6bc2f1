/*
 * Reads and writes voice-related flags in a private SharedPreferences file. A null context makes
 * both reads return false and makes the write a no-op. The two flags have different defaults when
 * never set: voice-first defaults to true, voice mode to false.
 */
package com.dratetia.support.clchelunhelper.misc;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {
    static private String prefsName = "setting_config_prefs";
    static private String voiceModeKey = "setting_open_voice_mode";
    static private String voiceFirstKey = "setting_change_voice_first";

    public static boolean isVoiceFirst(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences
                = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Defaults to true when the key was never stored. A null context returns false, so callers
        // without a context get the opposite of that default.
        return preferences.getBoolean(voiceFirstKey, true);
    }

    public static boolean isVoiceModeOpen(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences
                = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getBoolean(voiceModeKey, false);
    }

    public static void setVoiceFirst(Context context, boolean open) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences
                = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(voiceFirstKey, open);
        // commit writes synchronously on the calling thread and returns a success flag, which this
        // method does not check.
        editor.commit();
    }
}
