/*
 * Forwards debug and warning messages to android.util.Log under the fixed tag SkinManager.
 */
package com.dratetia.support.skinmanager.internal;

import android.util.Log;

public class SkinLog {

    public static void debug(String msg) {
        Log.d("SkinManager", msg);
    }

    public static void warn(String msg) {
        Log.w("SkinManager", msg);
    }

}
