/*
 * Shows the share sheet as a dialog in the common dialog style that a tap outside closes, placed
 * at the bottom at full width each time it is shown.
 */
package com.dratetia.libraries.clinfo.share.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.dratetia.libraries.clinfo.R;

/**
 * The share sheet: a dialog at the bottom of the screen, as wide as the screen.
 */
public class ShareDialogView extends Dialog {

    public ShareDialogView(Context context) {
        super(context, R.style.clinfo_common_dialog);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Colour 0 is fully transparent, so only the content view is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
