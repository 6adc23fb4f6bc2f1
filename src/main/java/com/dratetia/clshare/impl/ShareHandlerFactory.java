/*
 * Turns a chosen platform into the handler that performs the share, handing it the activity it
 * needs to launch screens; callers then set a listener and call share.
 */
package com.dratetia.clshare.impl;

import android.app.Activity;

import com.dratetia.clshare.impl.clipboard.ClipboardCopier;
import com.dratetia.clshare.impl.clipboard.QqShareHandler;
import com.dratetia.clshare.impl.clipboard.SinaShareHandler;
import com.dratetia.clshare.impl.clipboard.SmsShareHandler;
import com.dratetia.clshare.impl.clipboard.WeixinCircleShareHandler;
import com.dratetia.clshare.impl.clipboard.WeixinShareHandler;

public class ShareHandlerFactory {

    public static ShareHandler create(Activity activity, SharePlatform platform) {
        switch (platform) {
            case TYPE_WEIXIN:
                return new WeixinShareHandler(activity);
            case TYPE_WEIXIN_CIRCLE:
                return new WeixinCircleShareHandler(activity);
            case TYPE_SINA:
                return new SinaShareHandler(activity);
            case TYPE_QQ:
                return new QqShareHandler(activity);
            case TYPE_COPY_LINK:
                return new ClipboardCopier(activity);
            case TYPE_SMS:
                return new SmsShareHandler(activity);
            // Platforms without a handler here, such as TYPE_DOWNLOAD or TYPE_REFRESH, yield null,
            // so callers must check before calling share.
            default:
                return null;
        }
    }

}
