/*
 * Opens the device's SMS app with the shared content prefilled as the message body, or shows a
 * toast if no app handles the sms: address.
 */
package com.dratetia.libraries.clinfo.share.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.share.core.ShareAction;
import com.dratetia.libraries.clinfo.share.base.model.ShareContent;

/**
 * 短信
 */

public class SmsShare extends ShareAction {

    private final Context context;

    public SmsShare(Context context) {
        this.context = context;
    }

    @Override
    public void execute(ShareContent model) {

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:"));
        // The body is the content followed by a suffix naming the app, so "hi" and app name "X"
        // give "hi（来自XAPP）"; model must be non-null.
        sendIntent.putExtra("sms_body", model.getContent() + "（来自" + context.getString(R.string.clinfo_app_name) + "APP）");
        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(sendIntent);
        } else {
            Toast.makeText(context, "没有找到短信程序", Toast.LENGTH_SHORT).show();
        }
    }
}
