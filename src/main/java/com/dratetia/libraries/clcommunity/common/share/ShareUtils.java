/*
 * Static share helpers. createHandler maps a ShareType to a new ShareChannel bound to the
 * activity. addIntegral forwards a share's point award to the app's courier client when one is
 * registered.
 */
package com.dratetia.libraries.clcommunity.common.share;

import android.app.Activity;

import com.dratetia.libraries.clcommunity.common.share.channel.ClipboardShare;
import com.dratetia.libraries.clcommunity.common.share.channel.ImageSaveShare;
import com.dratetia.libraries.clcommunity.common.share.channel.QqShare;
import com.dratetia.libraries.clcommunity.common.share.channel.SinaShare;
import com.dratetia.libraries.clcommunity.common.share.channel.SmsShare;
import com.dratetia.libraries.clcommunity.common.share.channel.WeixinCircleShare;
import com.dratetia.libraries.clcommunity.common.share.channel.WeixinShareHelper;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public class ShareUtils {



    /**
     * 创建分享处理对象
     *
     * @param type 分享的类型
     */
    public static ShareChannel createHandler(Activity activity, ShareType type) {
        switch (type) {
            case TYPE_DOWNLOAD:
                return new ImageSaveShare(activity);

            // TYPE_CHEYOU falls through to the same Weixin handler as TYPE_WEIXIN.
            case TYPE_CHEYOU:
            case TYPE_WEIXIN:
                return new WeixinShareHelper(activity);

            case TYPE_WEIXIN_CIRCLE:
                return new WeixinCircleShare(activity);

            case TYPE_SINA:
                return new SinaShare(activity);

            case TYPE_QQ:
                return new QqShare(activity);

            case TYPE_COPY_LINK:
                return new ClipboardShare(activity);

            case TYPE_SMS:
                return new SmsShare(activity);

        }
        // TYPE_REFRESH and TYPE_FAVORITE end up here and get null, which
        // ShareDialog.dispatchChannel treats as nothing to share.
        return null;
    }


    /**
     * 添加积分，Courier实现
     *
     * @param type 分享类型
     */
    public static void addIntegral(ShareParams type, int userId, String rules,String forumFid) {
        // If getClient returns no client, the null check skips the award without any error.
        AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (client != null) {
            // Sends the integer from getCode, so SHARE_TYPE_TOPIC sends 1.
            client.addIntegral(type.getCode(), userId, rules, forumFid);
        }
    }

}
