/*
 * Asks the input method manager to show the soft keyboard for the given view, with no flags; the
 * view must be non-null.
 */
package com.branonex.libries.topic.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
}
