/*
 * Builds the QQ share request from the non-empty fields of a ShareContent and passes it to
 * ShareManager with code 1, turning its callbacks into listener events.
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
 * Hands a ShareContent to ShareManager for QQ and relays every callback to listener tagged
 * TYPE_QQ.
 */
public class QqShare extends ShareChannel {

    private Activity activity;
    /**
     * Created once and reused by every share call. Setters run only for non-empty fields, so a
     * field left empty in a later call keeps its value from an earlier one.
     */
    private ShareData shareParams;

    public QqShare(Activity activity) {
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
        // A positive image resource id takes precedence over imageUrl. When neither is set, no
        // image is set.
        if (content.imageResId > 0) {
            shareParams.setImageResource(content.imageResId);
        } else if (!TextUtils.isEmpty(content.imageUrl)) {
            shareParams.setImageUrl(content.imageUrl);
        }

        // onSelect fires before the hand-off. Every notification is skipped while no listener
        // is set.
        if (listener != null) {
            listener.onSelect(ShareType.TYPE_QQ);
        }
        // The listener field is read when each callback fires, not when share is called. onResult
        // maps to onFinish, onSuccess to onShare, and onError to onCancel, dropping the error code
        // and message.
        ShareManager.getInstance().shareWithData(activity, 1, shareParams, new ShareCallback() {

            @Override
            public void onResult(Bundle bundle) {
                if (listener != null) {
                    listener.onFinish(ShareType.TYPE_QQ);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onShare(ShareType.TYPE_QQ);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (listener != null) {
                    listener.onCancel(ShareType.TYPE_QQ);
                }
            }
        });
    }
}
