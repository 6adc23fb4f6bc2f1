package com.dratetia.libraries.clui.text.span;

import android.widget.TextView;

/** Listeners of the clickable text spans. */
public final class SpanListeners {

    private SpanListeners() {
    }

    public interface OnSpanClickListener {
        /** The span with this text was clicked in the text view. */
        void onSpanClick(TextView textView, String text);
    }
}
