/*
 * Handles clicks on operation items by recording a stats event under the item id and asking the
 * host app's courier client to open the URL.
 */
package com.dratetia.support.clchelun.extra;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dratetia.libraries.clinfo.analytics.EventStats;
import com.dratetia.support.cloperationview.OperationProvider;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public class AppOperationProvider implements OperationProvider {
    final AppCourierClient appClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    public AppOperationProvider() {
    }

    @Override
    public void handleClick(Context context, String url, String id) {
        // A null context or empty URL does nothing, not even the stats event; with no app client,
        // which is looked up once at construction, only the event is recorded.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        EventStats.onEvent(context, "yunyingSDK", id);
        Intent intent = new Intent();
        if (appClient != null) {
            appClient.openUrl(context, url, null);
        }
    }
}
