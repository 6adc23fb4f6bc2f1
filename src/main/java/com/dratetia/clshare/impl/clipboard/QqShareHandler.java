/*
 * Shares content to QQ by copying the non-empty fields of a ShareContent into a ShareData and
 * passing it to ShareManager with platform code 1. The listener hears onStart before the hand-off,
 * then each ShareManager callback is relayed to it tagged TYPE_QQ.
 */
package com.dratetia.clshare.impl.clipboard;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.clshare.share.ShareCallback;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.clshare.model.ShareData;
import com.dratetia.clshare.impl.ShareHandler;
import com.dratetia.clshare.impl.SharePlatform;
import com.dratetia.clshare.impl.model.ShareContent;

public final class QqShareHandler extends ShareHandler {

    private final Activity activity;
    private final ShareData params;

    public QqShareHandler(Activity activity) {
        super();
        this.activity = activity;
        // Created once per handler and reused; share only sets fields that are non-empty, so a
        // later call does not clear values an earlier call set.
        this.params = new ShareData();
    }

    @Override
    public void share(ShareContent content) {
        if (content == null) return;

        if (!TextUtils.isEmpty(content.getTitle())) {
            params.setTitle(content.getTitle());
        }
        if (!TextUtils.isEmpty(content.getSummary())) {
            params.setSummary(content.getSummary());
        }
        if (!TextUtils.isEmpty(content.getTargetUrl())) {
            params.setTargetUrl(content.getTargetUrl());
        }
        // A positive drawable id takes priority over a URL; with id 0 and a URL set, the URL is
        // used, and with neither no image is set.
        if (content.getImageRes() > 0) {
            params.setImageResource(content.getImageRes());
        } else
        if (!TextUtils.isEmpty(content.getImageUrl())){
            params.setImageUrl(content.getImageUrl());
        }

        // Every listener call is guarded because the listener is optional.
        if (listener != null) {
            listener.onStart(SharePlatform.TYPE_QQ);
        }
        ShareManager.getInstance().shareWithData(
                activity, 1, params,
                new ShareCallback() {
                    @Override
                    public void onResult(Bundle bundle) {
                        if (listener != null) {
                            listener.onComplete(SharePlatform.TYPE_QQ);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onCancel(SharePlatform.TYPE_QQ);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (listener != null) {
                            listener.onError(SharePlatform.TYPE_QQ);
                        }
                    }
                }
        );
    }
}
