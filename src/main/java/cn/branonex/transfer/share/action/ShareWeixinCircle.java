/*
 * Sends a ShareContent to ShareManager as a WeChat Moments share and reports back through the
 * inherited listener tagged ShareType.TYPE_WEIXIN_CIRCLE. Unlike ShareWeixin, it has no
 * mini-program block. It otherwise builds the client the same way and calls share with the
 * constant 8. Null content does nothing.
 */
package cn.branonex.transfer.share.action;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.core.model.ShareContent;
import com.dratetia.clshare.api.ShareListener;
import com.dratetia.clshare.api.ShareManager;
import com.dratetia.clshare.model.ShareContentClient;

public class ShareWeixinCircle extends ShareHandler {

    private Activity activity;
    private ShareContentClient shareClient;

    public ShareWeixinCircle(Activity activity) {
        this.activity = activity;
        // A fresh client is created for each share, so no values carry over from earlier content.
        shareClient = new ShareContentClient();
    }

    @Override
    public void execute(ShareContent shareContent) {
        if (shareContent != null) {
            shareClient = new ShareContentClient();
            // The content's title becomes the client's text and its description the client's
            // title. The link becomes the extra field.
            if (!TextUtils.isEmpty(shareContent.getTitle())) {
                shareClient.setText(shareContent.getTitle());
            }

            if (!TextUtils.isEmpty(shareContent.getDesc())) {
                shareClient.setTitle(shareContent.getDesc());
            }

            if (!TextUtils.isEmpty(shareContent.getLink())) {
                shareClient.setExtra(shareContent.getLink());
            }

            // Any index above zero is sent through setErrorCode and suppresses the image. Only
            // with index zero or below is a non-empty image URL attached.
            if (shareContent.getIndex() > 0) {
                shareClient.setErrorCode(shareContent.getIndex());
            } else if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
                shareClient.setImage(shareContent.getImageUrl());
            }
            // The listener field is inherited and may be null, so each call to it is guarded.
            if (listener != null) {
                listener.onStart(ShareType.TYPE_WEIXIN_CIRCLE);
            }

            ShareManager.getInstance().share(activity, 8, shareClient, new ShareListener() {
                @Override
                public void onSuccess(Bundle values) {
                    if (listener != null) {
                        listener.onSuccess(ShareType.TYPE_WEIXIN_CIRCLE);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel(ShareType.TYPE_WEIXIN_CIRCLE);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // The error code and message are not forwarded.
                    if (listener != null) {
                        listener.onError(ShareType.TYPE_WEIXIN_CIRCLE);
                    }
                }
            });
        }
    }

}
