package com.dratetia.support.privacy;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

/**
 * The updated privacy agreement shown once: its title ("protocol_title") and text
 * ("protocol_content_text") from the bundle, with agree and decline buttons. Agreeing is
 * remembered in PrivacyUtils; either button closes the dialog and reaches its listener.
 */
public final class CLPrivacyAgreementDialog {

    public static final Companion Companion = new Companion();

    private CLPrivacyAgreementDialog() {
    }

    public static final class Companion {

        private Companion() {
        }

        public AlertDialog show(final Activity activity, Bundle args, final DialogInterface.OnClickListener onAgree,
                                final DialogInterface.OnClickListener onDecline) {
            if (activity == null || activity.isFinishing() || args == null) {
                return null;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(args.getString("protocol_title"))
                    .setMessage(args.getString("protocol_content_text"))
                    .setCancelable(false)
                    .setPositiveButton("同意", (d, which) -> {
                        PrivacyUtils.acceptPrivacy(activity);
                        if (onAgree != null) {
                            onAgree.onClick(d, which);
                        }
                    })
                    .setNegativeButton("不同意", (d, which) -> {
                        if (onDecline != null) {
                            onDecline.onClick(d, which);
                        }
                    })
                    .create();
            dialog.show();
            return dialog;
        }
    }
}
