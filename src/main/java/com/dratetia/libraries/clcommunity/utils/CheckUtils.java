/*
 * Holds a single static check that takes a context and a key-value pair.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.content.Context;
import android.text.TextUtils;

public class CheckUtils {

    public static void checkContext(Context context, String key, String value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            return;
        }
    }
}
