/*
 * share builds one message body from the description, title and link, then opens an app that
 * handles smsto with that body. Starting the activity counts as success; when no such app exists,
 * failure is reported.
 */
package cn.branonex.transfer.service.share.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.core.model.ShareContent;

/**
 * 短信: opens the messaging app with the title and the link as the message text.
 */
public class SmsShareHandler extends ShareHandler {

    private final Activity activity;

    public SmsShareHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void share(ShareContent item) {
        // A null item returns without any listener call.
        if (item == null) {
            return;
        }
        // The share lists put the whole message (text and link) in the description.
        StringBuilder body = new StringBuilder(TextUtils.isEmpty(item.getDesc()) ? "" : item.getDesc());
        // The title is used only when the description is empty.
        if (body.length() == 0 && !TextUtils.isEmpty(item.getTitle())) {
            body.append(item.getTitle());
        }
        // Any "http" already in the body is taken as a link, so the link is not added twice. For
        // example, an empty description, title T and link L give "T L".
        if (body.indexOf("http") < 0 && !TextUtils.isEmpty(item.getLink())) {
            if (body.length() > 0) {
                body.append(' ');
            }
            body.append(item.getLink());
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body.toString());
        try {
            activity.startActivity(intent);
            if (listener != null) {
                listener.onShareSuccess(ShareType.TYPE_SMS);
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onShareFailed(ShareType.TYPE_SMS);
            }
        }
    }
}
