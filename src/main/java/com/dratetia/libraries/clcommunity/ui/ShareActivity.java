/*
 * Base activity for screens that share. It re-arms the ShareManager timeout on every resume,
 * passes activity results to ShareManager, and resets the optional share dialog on destroy.
 */
package com.dratetia.libraries.clcommunity.ui;

import android.content.Intent;

import com.dratetia.clshare.share.ShareManager;
import com.dratetia.libraries.clcommunity.common.share.ShareDialog;

public abstract class ShareActivity extends BaseActivity {
    protected ShareDialog shareHelper;

    @Override
    protected void onResume() {
        super.onResume();
        ShareManager.getInstance().scheduleTimeout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.reset();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result reaches ShareManager after the normal handling.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
