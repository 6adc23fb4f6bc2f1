/*
 * Shares an item through ShareManager with the Sina tag. Item fields are copied into a ShareData
 * kept for the handler's lifetime, the listener hears onStart, and the manager's callbacks become
 * onSuccess, onComplete or onError for TYPE_SINA.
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

public class SinaShareHandler extends ShareHandler {

    private Activity activity;
    private ShareData params;

    public SinaShareHandler(Activity activity) {
        this.activity = activity;
        this.params = new ShareData();
    }

    @Override
    public void share(ShareItem item) {
        // A null item returns before onStart, so the listener hears nothing.
        if (item == null) {
            return;
        }
        // Only non-empty strings overwrite params, so a later item with no title keeps the
        // previous one.
        if (!TextUtils.isEmpty(item.getTitle())) {
            params.setTitle(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getDescription())) {
            params.setDescription(item.getDescription());
        }
        if (!TextUtils.isEmpty(item.getExtra())) {
            params.setExtra(item.getExtra());
        }
        // A positive order is set instead of the url, so order 2 leaves the url in params
        // untouched.
        if (item.getOrder() > 0) {
            params.setOrder(item.getOrder());
        } else if (!TextUtils.isEmpty(item.getUrl())) {
            params.setUrl(item.getUrl());
        }
        if (listener != null) {
            listener.onStart(ShareType.TYPE_SINA);
        }
        // The activity and params go to the manager together. The error code and message reported
        // back are not passed on.
        ShareManager.getInstance().shareWithData(activity, 2, params, new ShareCallback() {
            @Override
            public void onResult(Bundle bundle) {
                if (listener != null) {
                    listener.onSuccess(ShareType.TYPE_SINA);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onComplete(ShareType.TYPE_SINA);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    listener.onError(ShareType.TYPE_SINA);
                }
            }
        });
    }
}
