/*
 * Sends a ShareContent to ShareManager as a WeChat share and reports the result to the inherited
 * listener as ShareType.TYPE_WEIXIN. It builds a new client per call with the same field mapping
 * as ShareQq. When the content carries a mini-program user name, that block is filled first. It
 * then signals onStart and calls share with the constant 4.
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

public class ShareWeixin extends ShareHandler {

    private Activity activity;
    private ShareContentClient shareClient;

    public ShareWeixin(Activity activity) {
        this.activity = activity;
        // A fresh client is created for each call, so no values from an earlier share carry over.
        shareClient = new ShareContentClient();
    }

    @Override
    public void execute(ShareContent shareContent) {
        if (shareContent != null) {
            shareClient = new ShareContentClient();
            // The mini-program block is used only when miniUserName is non-empty. setLinkSet(true)
            // marks it, the user name goes into the client's description and miniPath into its
            // link. miniPath is copied even if empty.
            if (!TextUtils.isEmpty(shareContent.miniUserName)) {
                shareClient.setLinkSet(true);
                shareClient.description = shareContent.miniUserName;
                shareClient.link = shareContent.miniPath;
            }
            // Title goes to setText, description to setTitle and link to setExtra. Each is skipped
            // when empty.
            if (!TextUtils.isEmpty(shareContent.getTitle())) {
                shareClient.setText(shareContent.getTitle());
            }

            if (!TextUtils.isEmpty(shareContent.getDesc())) {
                //平台正文
                shareClient.setTitle(shareContent.getDesc());
            }

            if (!TextUtils.isEmpty(shareContent.getLink())) {
                shareClient.setExtra(shareContent.getLink());
            }

            // A positive index replaces the image: it is passed through setErrorCode and the image
            // URL is not sent.
            if (shareContent.getIndex() > 0) {
                shareClient.setErrorCode(shareContent.getIndex());
            } else if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
                //全平台图片
                shareClient.setImage(shareContent.getImageUrl());
            }
            // onStart comes before share so the listener sees the start before any callback.
            if (listener != null) {
                listener.onStart(ShareType.TYPE_WEIXIN);
            }

            ShareManager.getInstance().share(activity, 4, shareClient, new ShareListener() {
                @Override
                public void onSuccess(Bundle values) {
                    if (listener != null) {
                        listener.onSuccess(ShareType.TYPE_WEIXIN);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel(ShareType.TYPE_WEIXIN);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Only the share type reaches the listener; the library's code and message are
                    // dropped.
                    if (listener != null) {
                        listener.onError(ShareType.TYPE_WEIXIN);
                    }
                }
            });
        }
    }
}
