/*
 * Shares through ShareManager platform 1 and reports every outcome under the QQ type.
 */
package cn.branonex.transfer.service.share.handler;

import android.app.Activity;

import cn.branonex.transfer.share.ShareType;

/**
 * 分享到QQ
 */
public class QqShareHandler extends PlatformShareHandler {

    public QqShareHandler(Activity activity) {
        super(activity, 1, ShareType.TYPE_QQ);
    }
}
