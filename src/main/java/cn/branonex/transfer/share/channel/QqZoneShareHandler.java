/*
 * Builds a ShareData from a share item and hands it, with the activity, to ShareManager, turning
 * the manager's callbacks into listener events tagged TYPE_QQ_ZONE. The ShareData lives as long as
 * the handler, so share() only overwrites the fields the new item fills in.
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

public class QqZoneShareHandler extends ShareHandler {

    private Activity activity;
    private ShareData params;

    public QqZoneShareHandler(Activity activity) {
        this.activity = activity;
        this.params = new ShareData();
    }

    @Override
    public void share(ShareItem item) {
        if (item == null) {
            return;
        }
        // An empty title, description or extra is skipped, which leaves any value set by an
        // earlier share() on this handler.
        if (!TextUtils.isEmpty(item.getTitle())) {
            params.setTitle(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getDescription())) {
            params.setDescription(item.getDescription());
        }
        if (!TextUtils.isEmpty(item.getExtra())) {
            params.setExtra(item.getExtra());
        }
        // A positive order takes the place of the url. The url is used only when order is zero or
        // below.
        if (item.getOrder() > 0) {
            params.setOrder(item.getOrder());
        } else if (!TextUtils.isEmpty(item.getUrl())) {
            params.setUrl(item.getUrl());
        }
        if (listener != null) {
            listener.onStart(ShareType.TYPE_QQ_ZONE);
        }
        // onResult is reported as listener success and onSuccess as completion. The error code and
        // message are dropped.
        ShareManager.getInstance().shareWithData(activity, 32, params, new ShareCallback() {
            @Override
            public void onResult(Bundle bundle) {
                if (listener != null) {
                    listener.onSuccess(ShareType.TYPE_QQ_ZONE);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onComplete(ShareType.TYPE_QQ_ZONE);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    listener.onError(ShareType.TYPE_QQ_ZONE);
                }
            }
        });
    }
}
