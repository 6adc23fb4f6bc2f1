/*
 * Focus listener that asks the activity to hide its keyboard for a view when that view gains
 * focus; losing focus does nothing.
 */
package cmb.pb.ui;

import android.view.View;

class KeyboardFocusListener implements android.view.View.OnFocusChangeListener {
    final PBKeyboardActivity activity;

    KeyboardFocusListener(PBKeyboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.hideKeyboard(v);
        }
    }
}
