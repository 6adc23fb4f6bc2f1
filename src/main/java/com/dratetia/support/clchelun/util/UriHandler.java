/*
 * Hands deep-link URIs to the info module's UriRouter and returns whether it handled them.
 */
package com.dratetia.support.clchelun.util;

import android.content.Context;
import android.net.Uri;

import com.dratetia.libraries.clinfo.deeplink.UriRouter;

public class UriHandler {
    /**
     * 交给资讯模块处理 uri 跳转
     */
    public static boolean handleUri(Context context, Uri uri) {
        return UriRouter.route(context, uri);
    }
}
