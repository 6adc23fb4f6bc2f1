/*
 * Base for a platform share client. Public fields hold the activity, application context,
 * callback, config and share type. share, login, init and onActivityResult do nothing here, so
 * subclasses override the ones they support.
 */
package com.dratetia.clshare.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dratetia.clshare.model.ShareData;
import com.dratetia.clshare.share.ShareCallback;
import com.dratetia.clshare.share.ShareConfig;
import com.dratetia.clshare.share.ShareManager;

public class ShareSdk {
    public Activity activity;

    public Context appContext;
    public ShareCallback callback;
    public ShareConfig request;
    public int shareType;

    /**
     * Clears activity and callback and resets the shared manager, which ends the current flow.
     */
    protected void reset() {
        activity = null;
        callback = null;
        ShareManager.getInstance().reset();
    }

    public void init() {

    }

    public void share(ShareData shareData) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void login() {
    }
}
