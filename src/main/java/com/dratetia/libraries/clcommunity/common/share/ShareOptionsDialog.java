package com.dratetia.libraries.clcommunity.common.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dratetia.libraries.clcommunity.R;

/**
 * The sheet that ShareDialog fills with its title, channel grid and cancel button: it sits at the
 * bottom of the screen across its full width and closes on a tap outside.
 */
public class ShareOptionsDialog extends Dialog {

    public ShareOptionsDialog(Activity activity) {
        super(activity, R.style.clcom_ShareOptionsDialog);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
