/*
 * Sends a ShareContent to ShareManager as a Qzone share and reports the result to the inherited
 * listener tagged ShareType.TYPE_QQ_ZONE. The client is built exactly as in ShareQq. Only the
 * constant 32 passed to share and the reported type differ. Each listener call is null-checked, so
 * running without a listener is allowed.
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

public class ShareQzone extends ShareHandler {

    private Activity activity;
    private ShareContentClient shareClient;

    public ShareQzone(Activity activity) {
        this.activity = activity;
        // execute makes a fresh client for each share, so a reused handler does not keep values
        // from an earlier share when the new content leaves them empty.
        shareClient = new ShareContentClient();
    }

    @Override
    public void execute(ShareContent shareContent) {
        if (shareContent != null) {
            shareClient = new ShareContentClient();
            // Title maps to setText, description to setTitle and link to setExtra. Empty strings
            // are skipped and left unset on the fresh client.
            if (!TextUtils.isEmpty(shareContent.getTitle())) {
                //平台标题
                shareClient.setText(shareContent.getTitle());
            }

            if (!TextUtils.isEmpty(shareContent.getDesc())) {
                //平台正文
                shareClient.setTitle(shareContent.getDesc());
            }

            if (!TextUtils.isEmpty(shareContent.getLink())) {
                shareClient.setExtra(shareContent.getLink());
            }

            // A positive index takes the place of the image: it is sent through setErrorCode and
            // the image URL is ignored. With index 0, a non-empty image URL is attached instead.
            if (shareContent.getIndex() > 0) {
                shareClient.setErrorCode(shareContent.getIndex());
            } else if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
                //全平台图片
                shareClient.setImage(shareContent.getImageUrl());
            }
            // Reported before share is called, so the listener's start always comes ahead of any
            // result.
            if (listener != null) {
                listener.onStart(ShareType.TYPE_QQ_ZONE);
            }

            ShareManager.getInstance().share(activity, 32, shareClient, new ShareListener() {
                @Override
                public void onSuccess(Bundle values) {
                    if (listener != null) {
                        listener.onSuccess(ShareType.TYPE_QQ_ZONE);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel(ShareType.TYPE_QQ_ZONE);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // The error code and message from the library are not forwarded; only the
                    // share type is.
                    if (listener != null) {
                        listener.onError(ShareType.TYPE_QQ_ZONE);
                    }
                }
            });
        }
    }
}
