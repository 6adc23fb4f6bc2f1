/*
 * Maps URIs whose host is "feedback" to feedback screens, choosing by the first path segment:
 * homepage, history or edit. Returns true only when a screen was started.
 */
package com.dratetia.module.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * 路由某个URI到对应的界面
 */
public abstract class FeedbackRouter {

    /**
     * URI 路由分发
     *
     * @param context 上下文
     * @param uri     目标URI
     * @return true：可以路由；false：不可以路由
     */
    public static boolean route(Context context, Uri uri) {
        String clBizName = uri.getHost();
        String pathFunc = null;
        String pathName = null;
        String pathParam = null;
        // 路径格式 /func/name/param
        if ((uri.getPathSegments() != null) && (uri.getPathSegments().size() > 0)) {
            pathFunc = uri.getPathSegments().get(0);
            pathParam = uri.getPathSegments().get(uri.getPathSegments().size() - 1);
            if (uri.getPathSegments().size() > 1) {
                pathName = uri.getPathSegments().get(1);
            }
        }

        if ("feedback".equals(clBizName)) {
            if ("homepage".equals(pathFunc)) {
                FeedbackActivity.start(context);
                return true;
            }
            if ("history".equals(pathFunc)) {
                context.startActivity(new Intent(context, FeedbackRecordsActivity.class));
                return true;
            }
            if ("edit".equals(pathFunc)) {
                // The issue id comes from the issueid query parameter and is passed on even when
                // the parameter is absent.
                String id = uri.getQueryParameter("issueid");
                FillFeedbackActivity.start(context, id, null, null);
                return true;
            }
        }

        // Reached for other hosts, unknown functions and URIs with no path segments.
        return false;
    }
}
