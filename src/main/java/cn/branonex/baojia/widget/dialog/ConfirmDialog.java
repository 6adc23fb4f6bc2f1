/*
 * Builds an AlertDialog once in the constructor and routes its two buttons to a Listener; show()
 * only displays that prebuilt dialog, so the title, message and button texts can't change
 * afterwards.
 */
package cn.branonex.baojia.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;

/**
 * Asks to confirm a message; the button texts may hold HTML.
 */
public class ConfirmDialog {
    private final AlertDialog dialog;

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, String title, String message, String cancelText, String confirmText,
                         final Listener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty or null title leaves the dialog with no title area at all.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A null message shows as blank instead of being passed to Html.fromHtml.
        builder.setMessage(message == null ? "" : Html.fromHtml(message));
        builder.setNegativeButton(Html.fromHtml(cancelText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The listener is optional, and AlertDialog buttons dismiss the dialog themselves,
                // so each click closes it whether or not anyone is told.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        builder.setPositiveButton(Html.fromHtml(confirmText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
