/*
 * Maps a ShareType to a new handler bound to the given activity. ShareDialog calls create for
 * every share and treats a null result as nothing to do.
 */
package cn.branonex.transfer.share;

import android.app.Activity;

import cn.branonex.transfer.service.share.handler.CopyLinkShareHandler;
import cn.branonex.transfer.service.share.handler.DownloadShareHandler;
import cn.branonex.transfer.service.share.handler.QqShareHandler;
import cn.branonex.transfer.service.share.handler.QqZoneShareHandler;
import cn.branonex.transfer.service.share.handler.SinaShareHandler;
import cn.branonex.transfer.service.share.handler.SmsShareHandler;
import cn.branonex.transfer.service.share.handler.WeixinCircleShareHandler;
import cn.branonex.transfer.service.share.handler.WeixinShareHandler;

public class ShareHandlerFactory {

    public static void reportShare(ShareSourceType sourceType, int code, String category, String where) {
    }

    /**
     * A new handler is built on every call and none is cached. A null type throws
     * NullPointerException when the switch reads it.
     */
    public static ShareHandler create(Activity activity,ShareType type) {
        switch (type) {
            // TYPE_CHEYOU falls through and is served by the same Weixin handler as TYPE_WEIXIN.
            case TYPE_CHEYOU:
            case TYPE_WEIXIN:
                return new WeixinShareHandler(activity);
            case TYPE_WEIXIN_CIRCLE:
                return new WeixinCircleShareHandler(activity);
            case TYPE_SINA:
                return new SinaShareHandler(activity);
            case TYPE_QQ:
                return new QqShareHandler(activity);
            case TYPE_DOWNLOAD:
                return new DownloadShareHandler(activity);
            case TYPE_COPY_LINK:
                return new CopyLinkShareHandler(activity);
            case TYPE_SMS:
                return new SmsShareHandler(activity);
            case TYPE_QQ_ZONE:
                return new QqZoneShareHandler(activity);
            // Reached by TYPE_REFRESH and TYPE_FAVORITE, the only ShareType values not listed
            // above.
            default:
                return null;
        }
    }
}
