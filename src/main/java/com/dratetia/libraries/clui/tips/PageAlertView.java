package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A page's alert: an image and a text in place of content that is missing or failed to load.
 */
public class PageAlertView extends LoadingDataTipsView {

    public PageAlertView(Context context) {
        super(context);
    }

    public PageAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the message under the image (0 for none). */
    public void showAlert(String message, int imageRes) {
        showNoData(message, imageRes);
    }

    /** The same as showAlert, under the name the new-car screens call it by. */
    public void show(String message, int imageRes) {
        showAlert(message, imageRes);
    }

    public void hideAlert() {
        hide();
    }
}
