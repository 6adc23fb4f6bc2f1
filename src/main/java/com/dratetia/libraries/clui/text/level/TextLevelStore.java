package com.dratetia.libraries.clui.text.level;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the text size level the user picked (0 small, 1 standard, 2 large, 3 extra large);
 * -1 while none was picked, which leaves texts at their own sizes.
 */
public final class TextLevelStore {

    public static final int LEVEL_NONE = -1;
    private static final String PREFS = "clui_text_level";
    private static final String KEY_LEVEL = "text_level";

    private TextLevelStore() {
    }

    public static int getLevel(Context context) {
        return prefs(context).getInt(KEY_LEVEL, LEVEL_NONE);
    }

    public static void setLevel(Context context, int level) {
        prefs(context).edit().putInt(KEY_LEVEL, level).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
