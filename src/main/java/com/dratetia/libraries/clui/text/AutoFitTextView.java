package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text size shrinks to fit its width (through TextAutoFitter).
 */
public class AutoFitTextView extends TextView {

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TextAutoFitter.attach(this, attrs, defStyle);
    }
}
