/*
 * Maps a deep-link Uri to an activity start, matching on host and first path segment; returns
 * false for every other combination so the caller can fall back.
 */
package com.dratetia.libraries.clinfo.deeplink;

import android.content.Context;
import android.net.Uri;

import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity;
import com.dratetia.libraries.clinfo.ui.info.InfoActivity;

import java.util.List;

public class UriRouter {

    /**
     * 匹配跳转目标
     *
     * @param context 启动 activity 的上下文
     * @param uri     DeepLink
     * @return 路由是否成功
     */
    public static boolean route(Context context, Uri uri) {
        // 通过Uri获取各项参数
        uri.getScheme();
        String host = uri.getHost();
        List<String> path = uri.getPathSegments(); // path 集合

        String first = null;
        String end = null;
        String second = null;
        // For a path like /topic/123, first is "topic" and end is "123"; for a single-segment path
        // /topic both first and end are "topic", and that value is passed on as the topic id.
        if (path != null && path.size() > 0) {
            first = path.get(0);
            end = path.get(path.size() - 1);
            if (path.size() > 1) {
                second = path.get(1);
            }
        }

        if ("info".equals(host)) {
            if ("topic".equals(first)) { // 话题详情
                String topicId = end;
                InfoDetailActivity.start(context, topicId, null);
                return true;
            }
        } else if ("news".equals(host)) {
            // The list screen takes its title and tab id from the query parameters "title" and
            // "id"; either is null when absent from the Uri.
            if ("list".equals(first)) {
                String tabId = uri.getQueryParameter("id");
                String tabTitle = uri.getQueryParameter("title");

                InfoActivity.start(context, tabTitle, tabId);
                return true;
            }
        }
        return false;
    }

}
