/*
 * Starts activities and carries two extras from screen to screen: an int source code under
 * "_from_" and a URL under "_from_url_". Each start from an Application context adds
 * FLAG_ACTIVITY_NEW_TASK, which the platform requires when starting an activity from outside an
 * Activity.
 */
package cn.branonex.transfer.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.branonex.transfer.ui.CommonBrowserActivity;
import cn.branonex.transfer.ui.StartPageActivity;

public final class PageNavigator {

    public static void openStartPage(Context context, int from, String fromUrl) {
        if (context != null) {
            Intent intent = new Intent(context, StartPageActivity.class);
            if (context instanceof Application) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("_from_", from);
            intent.putExtra("_from_url_", fromUrl);
            context.startActivity(intent);
        }
    }

    /**
     * 转发页面；
     */
    public static void forwardToActivity(Context context, Intent intent, Class<? extends Activity> activity) {
        if (context != null && intent != null) {
            // A fresh Intent is built for the target, so only these two extras carry over and any
            // others on the incoming intent are dropped.
            int from = intent.getIntExtra("_from_", 0);
            String fromUrl = intent.getStringExtra("_from_url_");
            intent = new Intent(context, activity);
            if (context instanceof Application) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("_from_", from);
            intent.putExtra("_from_url_", fromUrl);
            context.startActivity(intent);
        }
    }

    public static void openFromIntent(Context context, Intent intent) {
        if (context != null) {
            int from = intent.getIntExtra("_from_", 0);
            String fromUrl = intent.getStringExtra("_from_url_");
            // Opens the browser only for a positive source code with a non-empty URL; for example,
            // from 2 with a URL opens it, while from 0 does nothing.
            if (from > 0 && !TextUtils.isEmpty(fromUrl)) {
                CommonBrowserActivity.openUrl(context, fromUrl);
            }
        }
    }

    /**
     * 检测Intent是否来自某某场景；
     */
    public static boolean isFromSource(Intent intent, int from) {
        // A missing extra reads as 0, so asking for source 0 also matches intents that carry no
        // source at all.
        return intent != null && intent.getIntExtra("_from_", 0) == from;
    }

}
