/*
 * Hands the shared title, content, link and picture to ShareManager for QQ with platform code 1,
 * and reports progress through the listener inherited from ShareAction. Only non-empty fields are
 * copied into the ShareData this instance keeps, so a later execute overwrites just the fields it
 * has values for. The listener is notified once before sharing and again from whichever
 * ShareCallback method the manager invokes, always tagged TYPE_QQ.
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

/**
 * QQ
 */

public class QqShare extends ShareAction {

    private final Activity activity;
    private final ShareData shareClient;

    public QqShare(Activity activity) {
        this.activity = activity;
        this.shareClient = new ShareData();
    }

    @Override
    public void execute(ShareContent model) {

        if (model == null) {
            return;
        }

        if (!TextUtils.isEmpty(model.getTitle())) {
            shareClient.setTitle(model.getTitle());
        }

        if (!TextUtils.isEmpty(model.getContent())) {
            shareClient.setSummary(model.getContent());
        }

        if (!TextUtils.isEmpty(model.getUrl())) {
            shareClient.setTargetUrl(model.getUrl());
        }

        // A positive share id takes precedence over the image address: with id 5 and an image url
        // only the id is set, while with id 0 the url is used.
        if (model.getShareId() > 0) {
            shareClient.setImageResource(model.getShareId());
        } else if (!TextUtils.isEmpty(model.getImageUrl())) {
            shareClient.setImageUrl(model.getImageUrl());
        }

        // listener may be unset, so every notification is null-checked.
        if (listener != null) {
            listener.onStart(ShareType.TYPE_QQ);
        }

        ShareManager.getInstance().shareWithData(activity, 1, shareClient,
                new ShareCallback() {
                    @Override
                    public void onResult(Bundle data) {
                        if (listener != null) {
                            listener.onStart(ShareType.TYPE_QQ);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess(ShareType.TYPE_QQ);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onFailure(ShareType.TYPE_QQ);
                        }
                    }
                });
    }

}
