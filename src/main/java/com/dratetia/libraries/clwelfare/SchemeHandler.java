package com.dratetia.libraries.clwelfare;

import android.content.Context;
import android.net.Uri;

import com.dratetia.libraries.clwelfare.ui.ClWelfareActivity;
import com.dratetia.libraries.clwelfare.ui.TimeLimitedBuyActivity;

import java.util.List;

/**
 * Opens the welfare module's addresses, those of host "clwelfare": "clwelfare/main" (or no path)
 * the welfare page, "clwelfare/timelimited?title=&type=" the time-limited buy. Other addresses are
 * left to the other modules.
 */
public class SchemeHandler {

    public static boolean handle(Context context, Uri uri) {
        if (context == null || uri == null || !"clwelfare".equals(uri.getHost())) {
            return false;
        }
        List<String> path = uri.getPathSegments();
        String first = path == null || path.isEmpty() ? "main" : path.get(0);
        if ("main".equals(first)) {
            ClWelfareActivity.start(context);
            return true;
        }
        if ("timelimited".equals(first)) {
            TimeLimitedBuyActivity.start(context, uri.getQueryParameter("title"), uri.getQueryParameter("type"));
            return true;
        }
        return false;
    }
}
