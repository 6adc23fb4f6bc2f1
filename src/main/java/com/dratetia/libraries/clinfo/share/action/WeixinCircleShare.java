/*
 * Sends a ShareContent to the Weixin moments channel through the single ShareManager instance,
 * after copying its fields into a ShareData that this object keeps for its whole life. When the
 * inherited listener is set, it hears of the start before the hand-off. Afterwards it hears of the
 * result, success or error, each tagged TYPE_WEIXIN_CIRCLE.
 */
package com.dratetia.libraries.clinfo.share.action;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.clshare.model.ShareData;
import com.dratetia.clshare.share.ShareCallback;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.libraries.clinfo.share.core.ShareAction;
import com.dratetia.libraries.clinfo.share.core.ShareType;
import com.dratetia.libraries.clinfo.share.base.model.ShareContent;

public class WeixinCircleShare extends ShareAction {
    private final Activity activity;
    private final ShareData shareParams;

    public WeixinCircleShare(Activity activity) {
        this.activity = activity;
        shareParams = new ShareData();
    }

    @Override
    public void execute(ShareContent content) {
        // A null content returns at once, and the listener is never told of a start.
        if (content == null) {
            return;
        }

        // Only non-empty fields are copied, so a field left empty keeps whatever an earlier
        // execute on this same instance put into shareParams.
        if (!TextUtils.isEmpty(content.getTitle()))
            shareParams.setTitle(content.getTitle());
        if (!TextUtils.isEmpty(content.getContent()))
            shareParams.setSummary(content.getContent());
        if (!TextUtils.isEmpty(content.getUrl()))
            shareParams.setTargetUrl(content.getUrl());
        // A positive share id takes the place of the image url: with id 3 and an image url both
        // present, only the id is set. With id 0 and an empty image url, neither is set.
        if (content.getShareId() > 0) {
            shareParams.setImageResource(content.getShareId());
        } else if (!(TextUtils.isEmpty(content.getImageUrl()))) {
            shareParams.setImageUrl(content.getImageUrl());
        }

        if (listener != null) {
            listener.onStart(ShareType.TYPE_WEIXIN_CIRCLE);
        }

        // The callback passes on only the share type; onError drops errCode and msg.
        ShareManager.getInstance().shareWithData(activity, 8, shareParams, new ShareCallback() {
            @Override
            public void onResult(Bundle resultData) {
                if (listener != null) {
                    listener.onStart(ShareType.TYPE_WEIXIN_CIRCLE);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess(ShareType.TYPE_WEIXIN_CIRCLE);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                if (listener != null) {
                    listener.onFailure(ShareType.TYPE_WEIXIN_CIRCLE);
                }
            }
        });
    }
}
