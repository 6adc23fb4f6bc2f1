/*
 * Sleeps 400 ms on its own thread, then sends message 0 to uiHandler; an interrupt cancels that
 * message.
 */
package cmb.pb.util;

class DelayedMessageRunnable implements Runnable {
    final CMBKeyboardFunc keyboard;

    DelayedMessageRunnable(CMBKeyboardFunc func) {
        this.keyboard = func;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(400);
            keyboard.uiHandler.sendEmptyMessage(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
