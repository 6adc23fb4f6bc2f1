/*
 * Base fragment for photo screens. It adds optional local broadcast handling, a weak reference to
 * the host activity, a shared Gson and a Handler. The receiver is registered in onCreate only when
 * a subclass fills the filter and returns true from shouldRegisterReceiver. It is unregistered in
 * onDestroy, and every broadcast goes to onBroadcastReceived.
 */
package cn.branonex.transfer.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.dratetia.support.photomaster.CLPMPhotoFragment;
import com.dratetia.support.photomaster.CLPMTakePhotoOptions;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public abstract class PhotoFragment extends CLPMPhotoFragment{
    protected LocalBroadcastManager localBroadcastManager;
    private IntentFilter filter = new IntentFilter();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(intent);
        }
    };

    protected Gson gson = new Gson();
    /**
     * Weak, so holding the fragment does not keep a finished activity alive.
     */
    protected WeakReference<Activity> activityRef;
    protected Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (shouldRegisterReceiver(filter)) {
            localBroadcastManager.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(receiver);
    }

    protected void onBroadcastReceived(Intent intent) {

    }

    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        return false;
    }

    protected final boolean isActivityFinishing() {
        FragmentActivity activity = getActivity();
        // Starts as true, so a fragment with no activity counts as finishing.
        boolean activityFinishing = true;

        if (activity != null) {
            activityFinishing = activity.isFinishing();

            // isDestroyed exists from API 17, so older devices rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activityFinishing = activityFinishing || activity.isDestroyed();
            }
        }

        return activityFinishing;

    }

    /**
     * Exposes the take-photo options builder from the photo base class to callers.
     */
    public CLPMTakePhotoOptions.Builder getTakePhoto() {
        return createTakePhotoBuilder();
    }

}
