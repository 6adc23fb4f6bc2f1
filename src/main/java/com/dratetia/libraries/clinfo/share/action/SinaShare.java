/*
 * Passes the shared title, content, link and picture to ShareManager for Sina Weibo with platform
 * code 2, and reports progress through the listener inherited from ShareAction. This instance
 * creates one ShareData and reuses it. Fields are set only when non-empty, so values from an
 * earlier execute remain where the new model has none. The listener hears once before sharing and
 * again from whichever ShareCallback method fires, always tagged TYPE_SINA.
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
 * 新浪微博
 */
public class SinaShare extends ShareAction {

    private final Activity activity;
    private final ShareData shareClient;

    public SinaShare(Activity activity) {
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

        // A positive share id wins over the image address: id 3 plus an image url sets only the
        // id, while id 0 falls back to the url.
        if (model.getShareId() > 0) {
            shareClient.setImageResource(model.getShareId());
        } else if (!TextUtils.isEmpty(model.getImageUrl())) {
            shareClient.setImageUrl(model.getImageUrl());
        }

        // listener is optional, so each call to it is guarded by a null check.
        if (listener != null) {
            listener.onStart(ShareType.TYPE_SINA);
        }

        ShareManager.getInstance().shareWithData(activity, 2, shareClient,
                new ShareCallback() {
                    @Override
                    public void onResult(Bundle data) {
                        if (listener != null) {
                            listener.onStart(ShareType.TYPE_SINA);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess(ShareType.TYPE_SINA);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onFailure(ShareType.TYPE_SINA);
                        }
                    }
                });
    }
}
