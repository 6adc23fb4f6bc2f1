/*
 * Handles clicks from the operation view by opening the URL through UrlRouter with an empty third
 * argument, then recording the event id under the yunyingSDK tag.
 */
package cn.branonex.baojia.utils;

import android.content.Context;

import cn.branonex.baojia.analytics.EventTracker;
import com.dratetia.support.cloperationview.OperationProvider;

public class OperationClickProvider implements OperationProvider {

    @Override
    public void handleClick(Context context, String url, String eventId) {
        UrlRouter.openUrl(context, url, "");
        EventTracker.trackEventWithTag(context, "yunyingSDK", eventId);
    }
}
