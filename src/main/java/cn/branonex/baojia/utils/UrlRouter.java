/*
 * Passes URLs to a courier client fetched once when the class loads, after stripping a leading
 * "url:" or "app:" tag. openUrlWithBundle forwards the bundle only when the configured app name
 * equals the QueryViolations flavor; otherwise it drops the bundle and calls plain openUrl. Both
 * methods do nothing when the URL is empty or the client is null. provider is a public field set
 * from outside.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.AppFlavor;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public class UrlRouter {
    public static AppCourierClient courierClient = CourierManager.getInstance()
            .getClient(AppCourierClient.class);

    /** Pages the host app lends to the series screen (its car-selection tab); null when it lends none. */
    public interface PageProvider {
        android.support.v4.app.Fragment getBangxuancheFragment();
    }

    public static PageProvider provider;

    public static void openUrl(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // "url:" is itself 4 characters, so a bare prefix is left as is; otherwise only the
        // leading prefix is stripped.
        if(url.length() > 4) {
            if (url.startsWith("url:")) {
                url = url.substring(4);
            } else if (url.startsWith("app:")) {
                url = url.substring(4);
            }
        }

        // When no client was found at class load, the call is silently dropped.
        if (courierClient != null) {
            courierClient.openUrl(context, url, title);
        }
    }

    public static void openUrlWithBundle(Context context, String url, String title,Bundle bundle) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Same stripping as openUrl; for example, "app:home" becomes "home", while a bare "url:"
        // passes through unchanged.
        if(url.length() > 4) {
            if (url.startsWith("url:")) {
                url = url.substring(4);
            } else if (url.startsWith("app:")) {
                url = url.substring(4);
            }
        }

        if (courierClient != null) {
            // Other flavors still open the URL but lose the bundle contents.
            if(AppFlavor.QueryViolations.toString().equals(AppConfig.appName)) {
                courierClient.openUrlWithBundle(context, url, title, bundle);
            } else {
                courierClient.openUrl(context, url, title);
            }
        }
    }
}
