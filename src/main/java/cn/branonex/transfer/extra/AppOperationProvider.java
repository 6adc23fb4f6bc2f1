/*
 * Handles clicks from the operations view library by logging the event key under "yunyingSDK" and
 * opening the url in CommonBrowserActivity as the "news_url" extra; a null context or empty url
 * returns before anything is logged.
 */
package cn.branonex.transfer.extra;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.branonex.transfer.app.EventLogger;
import cn.branonex.transfer.ui.CommonBrowserActivity;

import com.dratetia.support.cloperationview.ClickHandler;

public class AppOperationProvider implements ClickHandler {

    @Override
    public void handleClick(Context context, String url, String eventKey) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        EventLogger.logEventWithValue(context, "yunyingSDK", eventKey);

        Intent intent = new Intent();
        intent.setClass(context, CommonBrowserActivity.class);
        // An Application context has no activity task, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("news_url", url);
        context.startActivity(intent);
    }
}
