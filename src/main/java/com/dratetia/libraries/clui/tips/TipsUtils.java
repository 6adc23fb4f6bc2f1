package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.libraries.clui.tips.toast.TipsToast;

/** Short tips in the middle of the screen. An empty message shows nothing. */
public final class TipsUtils {

    private TipsUtils() {
    }

    public static void show(Context context, String message) {
        show(context, message, 0);
    }

    /** Shows the message with an icon drawable above it (0 for none). */
    public static void show(Context context, String message, int iconRes) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        new TipsToast(context).show(message, iconRes);
    }

    public static void showTip(Context context, String message) {
        show(context, message);
    }

    public static void showTips(Context context, String message) {
        show(context, message);
    }
}
