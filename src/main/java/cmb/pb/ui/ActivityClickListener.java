/*
 * Click listener that hands any click straight to the keyboard activity so it can finish with its
 * entered text.
 */
package cmb.pb.ui;

import android.view.View;

/**
 * 键盘监听类，用于实现键盘功能
 *
 */
class ActivityClickListener implements android.view.View.OnClickListener {
    final PBKeyboardActivity activity;

    ActivityClickListener(PBKeyboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithText();
    }
}
