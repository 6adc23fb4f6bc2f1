/*
 * Scrolls the WebView to x 0 and y scrollOffset; LayoutChangeListener sets that offset before
 * posting it.
 */
package cmb.pb.util;

class ScrollRunnable implements Runnable {
    final CMBKeyboardFunc keyboard;

    ScrollRunnable(CMBKeyboardFunc func) {
        keyboard = func;
    }

    @Override
    public void run() {
        keyboard.webView.scrollTo(0, keyboard.scrollOffset);
    }
}
