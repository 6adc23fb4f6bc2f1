/*
 * Opens the device's messaging app with a prefilled body, or shows a toast when no app can handle
 * the request.
 */
package com.dratetia.libraries.clcommunity.common.share.channel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.common.share.ShareChannel;
import com.dratetia.libraries.clcommunity.common.share.model.ShareContent;

public class SmsShare extends ShareChannel {

    private Context context;

    public SmsShare(Context context){
        this.context = context;
    }

    @Override
    public void share(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An "sms:" URI with no number leaves the recipient empty for the user to fill in.
        intent.setData(Uri.parse("sms:"));
        // The body is the text plus an app-name suffix. A null text appears as the word "null",
        // since Java string concatenation renders null that way.
        intent.putExtra("sms_body", content.text + "（来自" + context.getString(R.string.app_name) + "APP）");
        // resolveActivity returns null when no app handles the intent. Checking first avoids the
        // exception startActivity would throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "没有找到短信程序", Toast.LENGTH_SHORT).show();
        }
    }
}
