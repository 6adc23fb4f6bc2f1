/*
 * Opens an SMS composer prefilled with the item's description plus a fixed suffix, or shows a
 * toast when no app can take the intent.
 */
package cn.branonex.transfer.share.channel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.model.ShareItem;

public class SmsShareHandler extends ShareHandler {

    private Context context;

    public SmsShareHandler(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:"));
        intent.putExtra("sms_body", (item.getDescription() == null ? "" : item.getDescription()) + "（来自示例APP）");
        // resolveActivity checks for a handler first, since startActivity throws
        // ActivityNotFoundException when none exists.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "没有找到短信程序", Toast.LENGTH_SHORT).show();
        }
    }
}
