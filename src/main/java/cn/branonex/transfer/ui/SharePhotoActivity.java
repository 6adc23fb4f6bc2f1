/*
 * Adds the sharing hooks to the photo base. Each resume schedules the ShareManager timeout, and
 * activity results go to ShareManager after the photo superclass has handled them. The share
 * dialog listener is cleared on destroy.
 */
package cn.branonex.transfer.ui;

import android.content.Intent;
import android.view.View;

import cn.branonex.transfer.share.ShareDialog;
import com.dratetia.clshare.share.ShareManager;

public abstract class SharePhotoActivity extends PhotoActivity {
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
            // Null when no share dialog was created, so the check skips clearing.
            shareHelper.clearListener();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {}
}
