/*
 * Shares through ShareManager platform 32 and reports every outcome under the QQ zone type.
 */
package cn.branonex.transfer.service.share.handler;

import android.app.Activity;

import cn.branonex.transfer.share.ShareType;

/**
 * 分享到QQ空间
 */
public class QqZoneShareHandler extends PlatformShareHandler {

    public QqZoneShareHandler(Activity activity) {
        super(activity, 32, ShareType.TYPE_QQ_ZONE);
    }
}
