/*
 * Sends the login screens' tips through TipsToast from one place.
 */
package com.dratetia.libraries.login.util;

import android.content.Context;

import com.dratetia.libraries.clui.tips.toast.TipsToast;

/** Short tips of the login screens. */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, String message) {
        TipsToast.show(context, message);
    }
}
