/*
 * Builds the WeChat Moments share request from a ShareContent and passes it to ShareManager with
 * code 8, relaying its callbacks to the listener as TYPE_WEIXIN_CIRCLE events.
 */
package com.dratetia.libraries.clcommunity.common.share.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.clshare.model.ShareData;
import com.dratetia.clshare.share.ShareCallback;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.libraries.clcommunity.common.share.ShareChannel;
import com.dratetia.libraries.clcommunity.common.share.ShareType;
import com.dratetia.libraries.clcommunity.common.share.model.ShareContent;

/**
 * Hands a ShareContent to ShareManager for WeChat Moments and relays each callback to
 * listener tagged TYPE_WEIXIN_CIRCLE.
 */
public class WeixinCircleShare extends ShareChannel {

    private Activity activity;
    /**
     * Allocated in the constructor and shared by all share calls. Fields are only ever
     * overwritten, never cleared, so empty content fields leave earlier values in place.
     */
    private ShareData shareParams;

    public WeixinCircleShare(Activity activity) {
        this.activity = activity;
        shareParams = new ShareData();
    }

    @Override
    public void share(ShareContent content) {
        if (content == null) {
            return;
        }

        if (!TextUtils.isEmpty(content.title)) {
            shareParams.setTitle(content.title);
        }
        if (!TextUtils.isEmpty(content.text)) {
            shareParams.setSummary(content.text);
        }
        if (!TextUtils.isEmpty(content.targetUrl)) {
            shareParams.setTargetUrl(content.targetUrl);
        }
        // A positive resource id is chosen over the URL. If both are absent, the request carries
        // no image.
        if (content.imageResId > 0) {
            shareParams.setImageResource(content.imageResId);
        } else if (!TextUtils.isEmpty(content.imageUrl)) {
            shareParams.setImageUrl(content.imageUrl);
        }

        // onSelect is sent before the hand-off. Without a listener every notification is
        // skipped.
        if (listener != null) {
            listener.onSelect(ShareType.TYPE_WEIXIN_CIRCLE);
        }
        // Events map as onResult to onFinish, onSuccess to onShare, and onError to onCancel, with
        // the error details discarded. listener is looked up when each callback runs.
        ShareManager.getInstance().shareWithData(activity, 8, shareParams, new ShareCallback() {

            @Override
            public void onResult(Bundle bundle) {
                if (listener != null) {
                    listener.onFinish(ShareType.TYPE_WEIXIN_CIRCLE);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onShare(ShareType.TYPE_WEIXIN_CIRCLE);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (listener != null) {
                    listener.onCancel(ShareType.TYPE_WEIXIN_CIRCLE);
                }
            }
        });
    }
}
