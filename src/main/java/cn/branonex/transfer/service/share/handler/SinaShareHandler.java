/*
 * Shares through ShareManager platform 2 and reports every outcome under the Sina type.
 */
package cn.branonex.transfer.service.share.handler;

import android.app.Activity;

import cn.branonex.transfer.share.ShareType;

/**
 * 分享到新浪微博
 */
public class SinaShareHandler extends PlatformShareHandler {

    public SinaShareHandler(Activity activity) {
        super(activity, 2, ShareType.TYPE_SINA);
    }
}
