/*
 * Shares through ShareManager platform 4 and reports every outcome under the WeChat type.
 */
package cn.branonex.transfer.service.share.handler;

import android.app.Activity;

import cn.branonex.transfer.share.ShareType;

/**
 * 分享到微信
 */
public class WeixinShareHandler extends PlatformShareHandler {

    public WeixinShareHandler(Activity activity) {
        super(activity, 4, ShareType.TYPE_WEIXIN);
    }
}
