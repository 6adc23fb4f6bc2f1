package com.branonex.libries.topic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place of the video recorder on the send screen. This build records no video (no recorder
 * library), so the view stays empty and has nothing to free.
 */
public class RecordVideoView extends FrameLayout {

    public RecordVideoView(Context context) {
        super(context);
    }

    public RecordVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        removeAllViews();
    }
}
