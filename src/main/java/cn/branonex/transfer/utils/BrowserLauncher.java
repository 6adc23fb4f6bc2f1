/*
 * Opens a URL by passing it unchanged to CommonBrowserActivity.openUrl.
 */
package cn.branonex.transfer.utils;

import android.content.Context;

import cn.branonex.transfer.ui.CommonBrowserActivity;

public class BrowserLauncher {

    public static void open(Context context, String url) {
        CommonBrowserActivity.openUrl(context, url);
    }

}
