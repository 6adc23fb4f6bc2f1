/*
 * A null context returns early as well, so callers may pass either value without checking; any
 * other message shows once for Toast.LENGTH_SHORT.
 */
package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Plain short toasts. An empty message shows nothing. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
