/*
 * Reads the enable flag from the private CLSkinManager preferences file; a missing value counts as
 * enabled.
 */
package com.dratetia.support.skinmanager.internal;

import android.content.Context;

public final class SkinPreferences {

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("CLSkinManager", Context.MODE_PRIVATE)
                .getBoolean("enable", true);
    }

}
