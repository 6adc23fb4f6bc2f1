/*
 * Shares through ShareManager platform 8 and reports every outcome under the WeChat moments type.
 */
package cn.branonex.transfer.service.share.handler;

import android.app.Activity;

import cn.branonex.transfer.share.ShareType;

/**
 * 分享到微信朋友圈
 */
public class WeixinCircleShareHandler extends PlatformShareHandler {

    public WeixinCircleShareHandler(Activity activity) {
        super(activity, 8, ShareType.TYPE_WEIXIN_CIRCLE);
    }
}
