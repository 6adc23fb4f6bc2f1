/*
 * Routes an incoming Uri on behalf of an Activity. handleUri first tries in-app links (topic
 * threads and atlases, main-tab switching), then plugin schemes through Courier, and finally
 * re-dispatches an unclaimed "transfer" Uri as a VIEW intent. The returned flag tells the caller
 * whether the Uri was consumed, and because routing starts activities, true usually means
 * navigation has already happened.
 */
package cn.branonex.transfer.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.branonex.transfer.courier.CommunityCourier;
import cn.branonex.transfer.data.MainTabEvent;
import cn.branonex.transfer.ui.MainActivity;

import com.dratetia.libraries.clcommunity.utils.InfoRouter;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.common.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class UriRouter {

    /**
     * 处理 url
     *
     * @return 如果能上面已经处理完毕, true。否则false。
     */
    public static boolean handleUri(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return false;
        }

        Logger.log(uri.toString());

        // Set once any stage claims the Uri; the || below skips Courier dispatch when routeLink
        // has already handled it.
        boolean hasRemark = false;

        // 路由到内部界面
        hasRemark |= routeLink(activity, uri);

        // 路由到插件界面
        hasRemark = hasRemark || Courier.getInstance().dispatchScheme(activity, uri);

        String scheme = uri.getScheme();
        // This scheme match is case-sensitive, and an unclaimed "transfer" Uri counts as handled
        // even when no activity resolves and nothing starts.
        if (!hasRemark && TextUtils.equals("transfer", scheme)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }

            hasRemark = true;
        } else {
            // A "cltransfer" scheme, in any case, is reported as handled even when no stage acted
            // on it.
            hasRemark |= "cltransfer".equalsIgnoreCase(scheme);
        }

        return hasRemark;
    }

    private static boolean routeLink(Activity activity, Uri uri) {
        boolean handled = false;

        String host = uri.getHost();

        List<String> pathSegments = uri.getPathSegments();
        String firstPathSegment = null;
        String lastPathSegment = null;
        // Only the first and last segments are kept: for /pic/123 they are "pic" and "123", and
        // with a single segment both hold the same value.
        if (pathSegments != null) {
            int size = pathSegments.size();
            if (size > 0) {
                firstPathSegment = pathSegments.get(0);
                lastPathSegment = pathSegments.get(pathSegments.size() - 1);
            }
        }

        if ("topic".equals(host)) {
            handled = openTopicLink(activity, firstPathSegment, lastPathSegment);
        } else if ("main_tab".equals(host)) {
            if ("open".equals(firstPathSegment)) {
                String tabIndex = uri.getQueryParameter("tabIndex");
                String selectCarMsgTab = uri.getQueryParameter("selectCarTab");// 子tab选择，tabIndex为3时生效
                // Query tabIndex values 1, 2, 3 and 4 map to MainActivity indices 0, 1, 3 and 4; a
                // missing or other value opens index 0. Tab 3 may also post a sticky MainTabEvent
                // (2 for selectCarTab "1", 3 for "2") so that a subscriber registering later still
                // receives it.
                if (TextUtils.equals(tabIndex, "1")) {
                    MainActivity.start(activity, 0);
                } else if (TextUtils.equals(tabIndex, "2")) {
                    MainActivity.start(activity, 1);
                } else if (TextUtils.equals(tabIndex, "3")) {
                    MainActivity.start(activity, 3);
                    if (TextUtils.equals(selectCarMsgTab, "1")) {
                        EventBus.getDefault().postSticky(new MainTabEvent(2));
                    } else if (TextUtils.equals(selectCarMsgTab, "2")) {
                        EventBus.getDefault().postSticky(new MainTabEvent(3));
                    }
                } else if (TextUtils.equals(tabIndex, "4")) {
                    MainActivity.start(activity, 4);
                } else {
                    MainActivity.start(activity, 0);
                }
                // Any "open" path counts as handled, even with an unknown tabIndex; other main_tab
                // paths return false.
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Returns true for every "pic" link, even when id is null. Other links need a non-empty id,
     * which is trimmed; for example, a topic Uri with the single segment "55" passes "55" as both
     * idType and id and opens thread 55.
     */
    private static boolean openTopicLink(Activity activity, String idType, String id) {
        boolean handled = true;

        if ("pic".equals(idType)) {
            InfoRouter.openInfoAtlas(activity, id);
        } else {
            if (!TextUtils.isEmpty(id)) {
                CommunityCourier.openForumThread(activity, id.trim(), null);
            } else {
                handled = false;
            }
        }

        return handled;
    }
}
