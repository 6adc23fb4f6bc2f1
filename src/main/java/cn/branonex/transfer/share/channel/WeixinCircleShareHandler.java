/*
 * Sends an item to ShareManager tagged TYPE_WEIXIN_CIRCLE, reusing the handler's one ShareData
 * across calls and translating the three manager callbacks into listener events. Unlike the Weixin
 * handler, it copies no thumbnail or cover.
 */
package cn.branonex.transfer.share.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.model.ShareItem;
import com.dratetia.clshare.model.ShareData;
import com.dratetia.clshare.share.ShareCallback;
import com.dratetia.clshare.share.ShareManager;

public class WeixinCircleShareHandler extends ShareHandler {

    private Activity activity;
    private ShareData params;

    public WeixinCircleShareHandler(Activity activity) {
        this.activity = activity;
        this.params = new ShareData();
    }

    @Override
    public void share(ShareItem item) {
        // Nothing is sent or reported for a null item.
        if (item == null) {
            return;
        }
        // Each string field is set only when non-empty, so blanks fall back to what an earlier
        // call left in params.
        if (!TextUtils.isEmpty(item.getTitle())) {
            params.setTitle(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getDescription())) {
            params.setDescription(item.getDescription());
        }
        if (!TextUtils.isEmpty(item.getExtra())) {
            params.setExtra(item.getExtra());
        }
        // A positive order is preferred. With order 0 and a url, setUrl runs instead.
        if (item.getOrder() > 0) {
            params.setOrder(item.getOrder());
        } else if (!TextUtils.isEmpty(item.getUrl())) {
            params.setUrl(item.getUrl());
        }
        // The listener may be null, so every callback checks it.
        if (listener != null) {
            listener.onStart(ShareType.TYPE_WEIXIN_CIRCLE);
        }
        // onResult becomes listener success and onSuccess becomes completion. onError drops its
        // code and message.
        ShareManager.getInstance().shareWithData(activity, 8, params, new ShareCallback() {
            @Override
            public void onResult(Bundle bundle) {
                if (listener != null) {
                    listener.onSuccess(ShareType.TYPE_WEIXIN_CIRCLE);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onComplete(ShareType.TYPE_WEIXIN_CIRCLE);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    listener.onError(ShareType.TYPE_WEIXIN_CIRCLE);
                }
            }
        });
    }
}
