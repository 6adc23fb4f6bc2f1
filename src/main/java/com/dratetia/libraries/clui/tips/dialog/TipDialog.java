package com.dratetia.libraries.clui.tips.dialog;

import android.content.Context;

/**
 * The tips dialog of a screen. A success shown with notifyDismiss, or a cancel by the user, is
 * reported to the DismissHandler once the dialog has gone.
 */
public class TipDialog extends TipsDialog {

    public interface DismissHandler {
        void handDismiss();
    }

    private DismissHandler dismissHandler;

    public TipDialog(Context context) {
        super(context);
    }

    public void setDismissHandler(DismissHandler dismissHandler) {
        this.dismissHandler = dismissHandler;
    }

    /** A success tip; with notifyDismiss the handler is told when the tip has gone. */
    public void showSuccess(String message, boolean notifyDismiss) {
        showSuccess(message);
        if (notifyDismiss) {
            postAfterTip(new Runnable() {
                @Override
                public void run() {
                    notifyDismissed();
                }
            });
        }
    }

    /** A tip with the message alone; with notifyDismiss the listeners are told when it has gone. */
    public void showMessage(String message, boolean notifyDismiss) {
        showTip(message);
        if (notifyDismiss) {
            postAfterTip(new Runnable() {
                @Override
                public void run() {
                    notifyDismissed();
                }
            });
        }
    }

    public void showMessage(String message) {
        showMessage(message, false);
    }

    public void showFailure(String message) {
        showError(message);
    }

    @Override
    protected void notifyDismissed() {
        super.notifyDismissed();
        if (dismissHandler != null) {
            dismissHandler.handDismiss();
        }
    }
}
