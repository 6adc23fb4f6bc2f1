/*
 * Builds the Weibo share request from a ShareContent and passes it to ShareManager with code 2.
 * Each SDK callback is relayed to the inherited listener as a TYPE_SINA event.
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
 * 新浪分享
 */
public class SinaShare extends ShareChannel {

    /**
     * Hands a ShareContent to ShareManager for Weibo and relays each callback to listener
     * tagged TYPE_SINA.
     */
    private Activity activity;
    /**
     * One instance reused across calls. Because empty content fields are skipped, a value set by
     * an earlier share stays in place for later ones.
     */
    private ShareData shareParams;

    public SinaShare(Activity activity) {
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
        // imageResId wins whenever it is positive. imageUrl is used only without it.
        if (content.imageResId > 0) {
            shareParams.setImageResource(content.imageResId);
        } else if (!TextUtils.isEmpty(content.imageUrl)) {
            shareParams.setImageUrl(content.imageUrl);
        }

        // The start notification goes out before ShareManager is called. All callbacks are dropped
        // when listener is null.
        if (listener != null) {
            listener.onSelect(ShareType.TYPE_SINA);
        }
        // The callback mapping is onResult to onFinish, onSuccess to onShare, and onError to
        // onCancel. The error code and message are not passed on, and listener is checked at the
        // moment each callback arrives.
        ShareManager.getInstance().shareWithData(activity, 2, shareParams, new ShareCallback() {

            @Override
            public void onResult(Bundle bundle) {
                if (listener != null) {
                    listener.onFinish(ShareType.TYPE_SINA);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onShare(ShareType.TYPE_SINA);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (listener != null) {
                    listener.onCancel(ShareType.TYPE_SINA);
                }
            }
        });
    }
}
