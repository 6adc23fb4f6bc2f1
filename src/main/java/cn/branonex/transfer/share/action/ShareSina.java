/*
 * Sends a ShareContent to ShareManager as a Sina share and passes the result to the inherited
 * listener as ShareType.TYPE_SINA. Each call builds a new client from the content, signals
 * onStart, then calls share with the constant 2. The client mapping is the same as in ShareQq.
 * Null content skips everything, including onStart.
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

/**
 * 接入第三方分享（新浪）
 */
public class ShareSina extends ShareHandler {

    private Activity activity;
    private ShareContentClient shareClient;

    public ShareSina(Activity activity) {
        this.activity = activity;
        // Each call to execute starts from a fresh client, so no field carries over from an
        // earlier share.
        shareClient = new ShareContentClient();
    }

    @Override
    public void execute(ShareContent shareContent) {
        if (shareContent != null) {
            shareClient = new ShareContentClient();

            // Note the swap: the content's title is set as the client's text, and its description
            // as the client's title.
            if (!TextUtils.isEmpty(shareContent.getTitle())) {
                //平台标题
                shareClient.setText(shareContent.getTitle());
            }

            if (!TextUtils.isEmpty(shareContent.getDesc())) {
                //平台正文
                shareClient.setTitle(shareContent.getDesc());
            }

            // The link goes into the client's extra field; an empty link leaves it unset.
            if (!TextUtils.isEmpty(shareContent.getLink())) {
                shareClient.setExtra(shareContent.getLink());
            }

            // Index and image are exclusive: any index above zero is sent via setErrorCode and
            // drops the image URL. For example, index 0 with an image URL attaches that image.
            if (shareContent.getIndex() > 0) {
                shareClient.setErrorCode(shareContent.getIndex());
            } else if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
                //全平台图片
                shareClient.setImage(shareContent.getImageUrl());
            }

            // The listener is inherited and may be null, hence the check before every call here
            // and in the callbacks.
            if (listener != null) {
                listener.onStart(ShareType.TYPE_SINA);
            }

            ShareManager.getInstance().share(activity, 2, shareClient, new ShareListener() {
                @Override
                public void onSuccess(Bundle values) {
                    if (listener != null) {
                        listener.onSuccess(ShareType.TYPE_SINA);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel(ShareType.TYPE_SINA);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // errorCode and errorMessage are discarded; the listener receives just
                    // TYPE_SINA.
                    if (listener != null) {
                        listener.onError(ShareType.TYPE_SINA);
                    }
                }
            });
        }
    }

}
