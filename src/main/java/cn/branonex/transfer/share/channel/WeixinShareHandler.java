/*
 * Shares an item to Weixin through ShareManager, copying its fields into a reused ShareData and
 * relaying callbacks as TYPE_WEIXIN listener events. Unlike the other ShareData handlers here, it
 * can also carry a custom thumbnail and cover.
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

public class WeixinShareHandler extends ShareHandler {

    private Activity activity;
    private ShareData params;

    public WeixinShareHandler(Activity activity) {
        this.activity = activity;
        this.params = new ShareData();
    }

    @Override
    public void share(ShareItem item) {
        if (item == null) {
            return;
        }
        // A non-empty thumbnail switches on the custom image and copies thumbnail and cover
        // together, even if cover is empty. Without a thumbnail, earlier custom-image settings on
        // params stay as they were.
        if (!TextUtils.isEmpty(item.thumbnail)) {
            params.setCustomImage(true);
            params.thumbnail = item.thumbnail;
            params.cover = item.cover;
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            params.setTitle(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getDescription())) {
            params.setDescription(item.getDescription());
        }
        if (!TextUtils.isEmpty(item.getExtra())) {
            params.setExtra(item.getExtra());
        }
        // An order above zero is used in place of the url.
        if (item.getOrder() > 0) {
            params.setOrder(item.getOrder());
        } else if (!TextUtils.isEmpty(item.getUrl())) {
            params.setUrl(item.getUrl());
        }
        // onStart is sent before the hand-off to the manager.
        if (listener != null) {
            listener.onStart(ShareType.TYPE_WEIXIN);
        }
        // onResult maps to listener.onSuccess and onSuccess to listener.onComplete. onError
        // discards its code and message.
        ShareManager.getInstance().shareWithData(activity, 4, params, new ShareCallback() {
            @Override
            public void onResult(Bundle bundle) {
                if (listener != null) {
                    listener.onSuccess(ShareType.TYPE_WEIXIN);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onComplete(ShareType.TYPE_WEIXIN);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    listener.onError(ShareType.TYPE_WEIXIN);
                }
            }
        });
    }
}
