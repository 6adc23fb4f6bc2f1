/*
 * Handles a click from the operation view when both a context and a non-empty url are given. In
 * that case it logs a "yunyingSDK" event with the position, then asks the app courier client to
 * open the url.
 */
package com.dratetia.libraries.clcommunity.extra;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.libraries.clcommunity.analytics.EventTracker;
import com.dratetia.support.cloperationview.OperationProvider;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public class AppOperationProvider implements OperationProvider {

    /**
     * Looked up once when the provider is constructed. If it is null, clicks are still logged but
     * no url is opened.
     */
    final AppCourierClient appClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    @Override
    public void handleClick(Context context, String url, String position) {
        if (context != null && !TextUtils.isEmpty(url)) {
            EventTracker.INSTANCE.onEvent(context, "yunyingSDK", position);
            if (appClient != null) {
                appClient.openUrl(context, url, null);
            }
        }
    }
}
