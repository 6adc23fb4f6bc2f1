/*
 * An EditText that reports key presses to an optional listener before the input method handles
 * them, then continues normal dispatch. The listener sees keys such as back but cannot consume
 * them.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {

    public OnKeyEventListener listener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only ACTION_DOWN is forwarded, so each press reaches the listener once and not again on
        // release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onKeyEvent(event);
            }
        }
        // The result comes from the base dispatch alone; nothing the listener does changes it.
        return super.dispatchKeyEventPreIme(event);
    }

    public interface OnKeyEventListener {
        void onKeyEvent(KeyEvent event);
    }

    public OnKeyEventListener getListener() {
        return listener;
    }

    public void setListener(OnKeyEventListener listener) {
        this.listener = listener;
    }

}
