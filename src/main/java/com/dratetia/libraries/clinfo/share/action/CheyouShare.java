/*
 * Passes the shared title, content, link and picture to ShareManager with platform code 4, and
 * reports through the listener inherited from ShareAction, tagged TYPE_WEIXIN. This instance
 * creates one ShareData and reuses it. Only non-empty fields are written, so anything the current
 * model lacks keeps its earlier value. The listener is told once before sharing and again from
 * whichever ShareCallback method the manager invokes.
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
 * 朋友
 */

public class CheyouShare extends ShareAction {

    private final Activity activity;
    private final ShareData shareClient;

    public CheyouShare(Activity activity) {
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

        // A positive share id overrides the image address: id 7 with an image url sets only the
        // id, while id 0 or less uses the url instead.
        if (model.getShareId() > 0) {
            shareClient.setImageResource(model.getShareId());
        } else if (!TextUtils.isEmpty(model.getImageUrl())) {
            shareClient.setImageUrl(model.getImageUrl());
        }

        // listener can be null, so this and every callback below check it first.
        if (listener != null) {
            listener.onStart(ShareType.TYPE_WEIXIN);
        }

        ShareManager.getInstance().shareWithData(activity, 4, shareClient,
                new ShareCallback() {
                    @Override
                    public void onResult(Bundle data) {
                        if (listener != null) {
                            listener.onStart(ShareType.TYPE_WEIXIN);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess(ShareType.TYPE_WEIXIN);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onFailure(ShareType.TYPE_WEIXIN);
                        }
                    }
                });
    }
}
