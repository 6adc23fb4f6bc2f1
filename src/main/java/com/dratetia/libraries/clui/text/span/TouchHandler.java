/*
 * Touch callback that each span here implements, given the event and the TextView.
 */
package com.dratetia.libraries.clui.text.span;

import android.view.MotionEvent;
import android.widget.TextView;

public interface TouchHandler {
    public boolean onTouch(MotionEvent motionEvent, TextView textView);
}
