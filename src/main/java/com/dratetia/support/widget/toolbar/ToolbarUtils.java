package com.dratetia.support.widget.toolbar;

import android.content.Context;
import android.view.View;

import com.dratetia.support.common.util.StatusBarUtils;

/**
 * Sets a screen's toolbar up to sit under the translucent status bar.
 */
public final class ToolbarUtils {

    private ToolbarUtils() {
    }

    public static void initToolbar(Context context, View toolbar) {
        StatusBarUtils.fitToolbar(context, toolbar);
    }
}
