/*
 * Touch listener that asks the activity to hide its keyboard for the touched view on each
 * press-down event.
 */
package cmb.pb.ui;

import android.view.MotionEvent;
import android.view.View;

class KeyboardTouchListener implements android.view.View.OnTouchListener {
    final PBKeyboardActivity activity;

    KeyboardTouchListener(PBKeyboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.hideKeyboard(v);
        }
        // Returning true consumes every touch event, including moves and releases, so the view's
        // own touch handling never receives them.
        return true;
    }
}
