/*
 * Opens the device's SMS composer with the content's description and a fixed suffix as the message
 * body. If no app can handle the sms: intent, a toast is shown instead.
 */
package cn.branonex.transfer.share.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.core.model.ShareContent;

/**
 * 短信分享
 */
public class ShareSms extends ShareHandler {

    private Context context;

    public ShareSms(Context context) {
        this.context = context;
    }

    @Override
    public void execute(ShareContent shareContent) {
        // There is no null check here, so shareContent must be non-null.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:"));
        intent.putExtra("sms_body", shareContent.getDesc() + "（来自车轮APP）");
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // would throw when no app can take the intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "没有找到短信程序", Toast.LENGTH_SHORT).show();
        }
    }

}
