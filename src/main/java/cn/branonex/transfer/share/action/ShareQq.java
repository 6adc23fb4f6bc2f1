/*
 * Sends a ShareContent to ShareManager as a QQ share and reports the outcome to the inherited
 * listener tagged ShareType.TYPE_QQ. execute copies the content into a new ShareContentClient,
 * calls onStart, then starts the share with the constant 1. Each library callback is passed on as
 * the matching listener call.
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

public class ShareQq extends ShareHandler {

    private Activity activity;
    private ShareContentClient shareClient;

    public ShareQq(Activity activity) {
        this.activity = activity;
        // A fresh client is created for each share, so values from an earlier share do not
        // carry over when the new content leaves them empty.
        shareClient = new ShareContentClient();
    }

    @Override
    public void execute(ShareContent shareContent) {
        if (shareContent != null) {
            shareClient = new ShareContentClient();
            // The fields cross over: the content's title goes to setText, its description to
            // setTitle and its link to setExtra.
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

            // A positive index goes in through setErrorCode and the image URL is then skipped;
            // only an index of zero or below lets the image through. For example, index 3 with an
            // image URL sends 3 and no image.
            if (shareContent.getIndex() > 0) {
                shareClient.setErrorCode(shareContent.getIndex());
            } else if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
                //全平台图片
                shareClient.setImage(shareContent.getImageUrl());
            }

            // onStart fires before share is called, so the listener hears it even if the library
            // fails at once.
            if (listener != null) {
                listener.onStart(ShareType.TYPE_QQ);
            }

            ShareManager.getInstance().share(activity, 1, shareClient, new ShareListener() {
                @Override
                public void onSuccess(Bundle values) {
                    if (listener != null) {
                        listener.onSuccess(ShareType.TYPE_QQ);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel(ShareType.TYPE_QQ);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // The library's error code and message are dropped; the listener only learns
                    // that the QQ share failed.
                    if (listener != null) {
                        listener.onError(ShareType.TYPE_QQ);
                    }
                }
            });
        }
    }

}
