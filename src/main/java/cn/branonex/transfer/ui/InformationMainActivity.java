/*
 * Hosts a media fragment from the courier client in its container and logs an event when it opens;
 * pressing back in landscape switches to portrait instead of leaving.
 */
package cn.branonex.transfer.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.branonex.transfer.R;
import cn.branonex.transfer.app.EventLogger;

import com.dratetia.support.courier.ClchelunCourierClient;
import com.dratetia.support.courier.CourierManager;

public class InformationMainActivity extends BaseActivity {
    /**
     * Fetched when the activity object is constructed, before onCreate runs.
     */
    private ClchelunCourierClient courierClient = CourierManager.getInstance().getClient(ClchelunCourierClient.class);

    @Override
    public void init() {
        Intent intent = getIntent();
        // A null intent gives a null id, which is passed on unchanged.
        String fragmentId = intent != null ? intent.getStringExtra("") : null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container, courierClient.getFragmentMedia(true, fragmentId));
        transaction.commit();
        EventLogger.onEvent(this, "630_toutiaork");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_information_main;
    }

    @Override
    public void onBackPressed() {
        // Only an exact SCREEN_ORIENTATION_LANDSCAPE is caught; any other requested orientation
        // falls through to normal back handling.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }
}
