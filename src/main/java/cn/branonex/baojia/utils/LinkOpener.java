/*
 * Strips an optional "url:" or "app:" prefix from a link and hands the link, with its sign, to the
 * courier client, which does the actual opening. Both methods do nothing when the url is empty or
 * when the client lookup returned null.
 */
package cn.branonex.baojia.utils;

import cn.branonex.baojia.AppFlavor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.baojia.AppConfig;


import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;

public class LinkOpener {
    /**
     * Looked up once when the class loads; if it is null, every open call silently does nothing.
     */
    public static AppCourierClient courierClient =
            Courier.getInstance().getService(AppCourierClient.class);

    public static void openUrl(Context context, String url, String sign) {
        if (!TextUtils.isEmpty(url)) {
            // A bare "url:" or "app:" of length 4 is passed on unchanged; otherwise only the
            // leading prefix is removed.
            if (url.length() > 4) {
                if (url.startsWith("url:")) {
                    // Only one leading prefix is removed, so "url:abc" becomes "abc" while
                    // "url:app:abc" becomes "app:abc".
                    url = url.substring(4);
                } else if (url.startsWith("app:")) {
                    url = url.substring(4);
                }
            }

            if (courierClient != null) {
                courierClient.openUrl(context, url, sign);
            }
        }
    }

    public static void openUrlWithBundle(Context context, String url, String sign, Bundle bundle) {
        if (!TextUtils.isEmpty(url)) {
            if (url.length() > 4) {
                if (url.startsWith("url:")) {
                    url = url.substring(4);
                } else if (url.startsWith("app:")) {
                    url = url.substring(4);
                }
            }

            if (courierClient != null) {
                // The bundle is forwarded only when the configured channel id equals the
                // QueryViolations flavor name; for any other channel it is dropped and a plain
                // openUrl call is made.
                if (AppFlavor.QueryViolations.toString().equals(AppConfig.getCourier().getChannelId())) {
                    courierClient.openUrlWithBundle(context, url, sign, bundle);
                } else {
                    courierClient.openUrl(context, url, sign);
                }
            }
        }
    }
}
