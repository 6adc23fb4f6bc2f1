/*
 * Reacts when PBKeyboardActivity reports the keyboard height. It shrinks the WebView by that
 * height and, if the input would end up under the keyboard, posts ScrollRunnable to bring it into
 * view. It reaches CMBKeyboardFunc through the ActivityStartHandler that created it.
 */
package cmb.pb.util;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import cmb.pb.ui.KeyboardCallback;

class LayoutChangeListener implements KeyboardCallback {
    final ActivityStartHandler startHandler;

    LayoutChangeListener(ActivityStartHandler handler) {
        startHandler = handler;
    }

    @Override
    public void onCodeSelected(int vHeight) {
        startHandler.keyboard.viewHeight = startHandler.keyboard.webView.getHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, startHandler.keyboard.viewHeight
                - vHeight);
        startHandler.keyboard.webView.setLayoutParams(lp);
        // Amount by which the input position falls below the visible area
        int tmpOffset = vHeight
                - startHandler.keyboard.viewHeight
                + (startHandler.keyboard.keyboardHeight - startHandler.keyboard.webView
                .getScrollY()
        );
        // Example: a WebView 1000 high, a keyboard of 400, keyboardHeight 900 and scrollY 100 give
        // 400 - 1000 + 800 = 200, so a scroll is needed.
        startHandler.keyboard.scrollOffset = tmpOffset;
        if (tmpOffset > 0) {
            // Adding the current scroll makes the offset an absolute target for scrollTo: 200 +
            // 100 = 300 in the example.
            startHandler.keyboard.scrollOffset += startHandler.keyboard.webView
                    .getScrollY();
            startHandler.keyboard.handler.post(startHandler.keyboard.scrollRunnable);
        }
        ResourceUtil.refresh(startHandler.keyboard.activity
                .getApplicationContext());
    }
}
