/*
 * Adds share support to the base screen. Each resume schedules a timeout on the ShareManager
 * singleton, every activity result is forwarded to it, and the optional shareHelper dialog is
 * released when the screen is destroyed.
 */
package com.dratetia.libraries.clinfo.base;

import android.app.Activity;
import android.content.Intent;

import com.dratetia.clshare.share.ShareManager;
import com.dratetia.libraries.clinfo.share.core.ShareDialog;

/**
 * 分享
 */
public abstract class ClInfoShareActivity extends ClInfoBaseActivity {

    protected ShareDialog shareHelper;
    /**
     * The same object as this, typed as Activity, for subclasses to pass where an Activity is
     * needed.
     */
    protected final Activity activity = this;

    @Override
    protected void onResume() {
        super.onResume();

        ShareManager.getInstance().scheduleTimeout();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded whatever the request code, so share flows can deliver their result to
        // ShareManager.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
