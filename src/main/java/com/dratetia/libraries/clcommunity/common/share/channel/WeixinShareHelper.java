/*
 * Copies the non-empty fields of a ShareContent into a ShareData kept for the helper's whole life,
 * reports the selection to the inherited listener, then hands the data to ShareManager on channel
 * 4. The share callbacks map onto the listener as follows, each tagged TYPE_WEIXIN: success goes
 * to onShare, a result bundle to onFinish, and any error to onCancel. Fields are only set when
 * present and shareData is reused, so a value from an earlier share stays in place when the next
 * ShareContent leaves it empty.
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

public class WeixinShareHelper extends ShareChannel {

    private Activity activity;
    /**
     * Created once in the constructor and reused by every share call; it is never cleared between
     * calls.
     */
    private ShareData shareData;

    public WeixinShareHelper(Activity activity) {
        this.activity = activity;
        shareData = new ShareData();
    }

    @Override
    public void share(ShareContent content) {
        if (content == null) {
            return;
        }

        if (!TextUtils.isEmpty(content.title)) {
            shareData.setTitle(content.title);
        }

        if (!TextUtils.isEmpty(content.text)) {
            shareData.setSummary(content.text);
        }

        if (!TextUtils.isEmpty(content.targetUrl)) {
            shareData.setTargetUrl(content.targetUrl);
        }

        // A positive resource id wins over imageUrl. For example, imageResId 0 with a non-empty
        // imageUrl sets the URL, while any id above zero ignores the URL.
        if (content.imageResId > 0) {
            shareData.setImageResource(content.imageResId);
        } else if (!TextUtils.isEmpty(content.imageUrl)) {
            shareData.setImageUrl(content.imageUrl);
        }

        // listener comes from ShareChannel and may be null. onSelect fires before the share is
        // started.
        if (listener != null) {
            listener.onSelect(ShareType.TYPE_WEIXIN);
        }

        // 4: WeChat channel of the share SDK
        ShareManager.getInstance().shareWithData(activity, 4, shareData, new ShareCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onShare(ShareType.TYPE_WEIXIN);
                }
            }

            @Override
            public void onResult(Bundle response) {
                if (listener != null) {
                    listener.onFinish(ShareType.TYPE_WEIXIN);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (listener != null) {
                    listener.onCancel(ShareType.TYPE_WEIXIN);
                }
            }
        });


    }
}
