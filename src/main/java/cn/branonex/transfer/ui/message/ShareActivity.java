/*
 * Base for activities that take part in sharing. It forwards resume and activity-result events to
 * the ShareManager singleton and clears the optional share dialog's listener on destroy.
 */
package cn.branonex.transfer.ui.message;

import android.app.Activity;
import android.content.Intent;

import cn.branonex.transfer.share.ShareDialog;
import cn.branonex.transfer.ui.BaseActivity;

import com.dratetia.clshare.share.ShareManager;

public abstract class ShareActivity extends
        BaseActivity {
    /**
     * Gives subclasses an Activity reference to this instance.
     */
    protected Activity activity = this;
    protected ShareDialog shareHelper;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground.
        ShareManager.getInstance().scheduleTimeout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shareHelper is optional and its listener is only cleared if a subclass assigned one.
        if (shareHelper != null) {
            shareHelper.clearListener();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after base handling, so share flows started from this activity receive their
        // results.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
