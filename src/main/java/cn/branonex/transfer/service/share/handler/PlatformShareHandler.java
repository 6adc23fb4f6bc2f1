/*
 * Each subclass fixes only the platform number and the type. share builds the payload from the
 * content, announces the start, then hands the payload to the single ShareManager instance, whose
 * callbacks then drive the listener.
 */
package cn.branonex.transfer.service.share.handler;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.core.model.ShareContent;

import com.dratetia.clshare.model.ShareData;
import com.dratetia.clshare.share.ShareCallback;
import com.dratetia.clshare.share.ShareManager;

/**
 * Shares through one platform of ShareManager (1 QQ, 2 Weibo, 4 WeChat, 8 WeChat moments, 32 QQ
 * zone): title, description, link and picture go into a ShareData, and the manager's callbacks are
 * reported to the listener under this handler's type.
 */
abstract class PlatformShareHandler extends ShareHandler {

    private final Activity activity;
    private final int platform;
    private final ShareType type;

    PlatformShareHandler(Activity activity, int platform, ShareType type) {
        this.activity = activity;
        this.platform = platform;
        this.type = type;
    }

    @Override
    public void share(ShareContent item) {
        // A null item returns without any listener call.
        if (item == null) {
            return;
        }
        ShareData data = new ShareData();
        // Empty or null fields are skipped, so ShareData is never given an empty value. The
        // description is set as both the summary and the description.
        if (!TextUtils.isEmpty(item.getTitle())) {
            data.setTitle(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getDesc())) {
            data.setSummary(item.getDesc());
            data.setDescription(item.getDesc());
        }
        if (!TextUtils.isEmpty(item.getLink())) {
            data.setTargetUrl(item.getLink());
        }
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            data.setImageUrl(item.getImageUrl());
        }
        // The start is reported before the payload is handed to the manager, so it fires even when
        // the manager later reports an error.
        if (listener != null) {
            listener.onShareStart(type);
        }
        ShareManager.getInstance().shareWithData(activity, platform, data, new ShareCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onShareCancel(type);
                }
            }

            @Override
            public void onError(int ecode, String error) {
                if (listener != null) {
                    listener.onShareFailed(type);
                }
            }

            @Override
            public void onResult(Bundle result) {
                if (listener != null) {
                    listener.onShareSuccess(type);
                }
            }
        });
    }
}
