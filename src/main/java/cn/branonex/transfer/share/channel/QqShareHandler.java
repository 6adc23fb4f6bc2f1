/*
 * Forwards a share item to ShareManager, converting the manager's callbacks into listener events
 * tagged TYPE_QQ. One ShareData is built in the constructor and reused, so each share() overlays
 * only the fields the item supplies.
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

public class QqShareHandler extends ShareHandler {

    private Activity activity;
    private ShareData params;

    public QqShareHandler(Activity activity) {
        this.activity = activity;
        this.params = new ShareData();
    }

    @Override
    public void share(ShareItem item) {
        if (item == null) {
            return;
        }
        // Blank strings are not copied, so a title or description from a previous call on this
        // handler stays.
        if (!TextUtils.isEmpty(item.getTitle())) {
            params.setTitle(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getDescription())) {
            params.setDescription(item.getDescription());
        }
        if (!TextUtils.isEmpty(item.getExtra())) {
            params.setExtra(item.getExtra());
        }
        // Order wins over url: with order 3 the url is ignored, and with order 0 a non-empty url
        // is set.
        if (item.getOrder() > 0) {
            params.setOrder(item.getOrder());
        } else if (!TextUtils.isEmpty(item.getUrl())) {
            params.setUrl(item.getUrl());
        }
        // onStart fires before the hand-off, and only when a listener is attached.
        if (listener != null) {
            listener.onStart(ShareType.TYPE_QQ);
        }
        // Maps onResult to listener.onSuccess and the manager's onSuccess to listener.onComplete.
        // Errors lose their code and message.
        ShareManager.getInstance().shareWithData(activity, 1, params, new ShareCallback() {
            @Override
            public void onResult(Bundle bundle) {
                if (listener != null) {
                    listener.onSuccess(ShareType.TYPE_QQ);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onComplete(ShareType.TYPE_QQ);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    listener.onError(ShareType.TYPE_QQ);
                }
            }
        });
    }
}
