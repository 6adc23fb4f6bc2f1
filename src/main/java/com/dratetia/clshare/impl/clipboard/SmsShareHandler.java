/*
 * Opens the device's SMS app with the content's summary plus an app-name suffix as the message
 * body; the listener is never notified.
 */
package com.dratetia.clshare.impl.clipboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dratetia.clshare.R;
import com.dratetia.clshare.impl.ShareHandler;
import com.dratetia.clshare.impl.model.ShareContent;

public final class SmsShareHandler extends ShareHandler {

    private final Context context;

    public SmsShareHandler(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void share(ShareContent model) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:"));
        intent.putExtra("sms_body", model.getSummary() + "（来自" + context.getString(R.string.app_name) + "APP）");
        // resolveActivity checks that some app handles the sms: URI; if none does, a short toast
        // is shown instead of starting it.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "没有找到短信程序", Toast.LENGTH_SHORT).show();
        }
    }
}
