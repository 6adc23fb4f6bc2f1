/*
 * Base activity for screens that share content. It keeps a reference to itself for helpers,
 * schedules the ShareManager timeout on each resume, passes activity results to ShareManager and
 * clears the share dialog listener on destroy.
 */
package cn.branonex.transfer.ui;

import android.app.Activity;
import android.content.Intent;

import cn.branonex.transfer.share.ShareDialog;
import com.dratetia.clshare.share.ShareManager;

public abstract class ShareActivity extends BaseActivity {
    protected Activity activity;
    protected ShareDialog shareHelper;

    public ShareActivity() {
        // Set in the constructor, so it is available before onCreate.
        this.activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareManager.getInstance().scheduleTimeout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.clearListener();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
