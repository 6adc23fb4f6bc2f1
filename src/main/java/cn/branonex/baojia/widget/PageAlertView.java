package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The new-car part's page alert: the shared page alert with its message-and-image calls.
 */
public class PageAlertView extends com.dratetia.libraries.clui.tips.PageAlertView {

    public PageAlertView(Context context) {
        super(context);
    }

    public PageAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the message under the image. */
    public void show(String message, int imageRes) {
        showAlert(message, imageRes);
    }

    public void showMessage(String message, int imageRes) {
        showAlert(message, imageRes);
    }
}
