/*
 * Base for fragments that keeps a weak reference to the host activity, shared Gson and Handler
 * instances, and an optional local broadcast receiver. During onCreate a subclass opts in by
 * adding actions to the shared filter in needsReceiver and returning true. Each intent received
 * after that is passed to onBroadcastReceived until onDestroy unregisters the receiver.
 */
package com.dratetia.libraries.clcommunity.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
    /**
     * Stays empty unless a subclass adds actions to it inside needsReceiver.
     */
    private IntentFilter intentFilter = new IntentFilter();
    protected Gson gson = new Gson();
    protected WeakReference<Activity> activityRef;
    protected Handler handler = new Handler();
    protected LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(intent);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The weak reference does not keep the activity reachable once the system drops it.
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // needsReceiver is asked only here, once per onCreate, so subclasses must fill the filter
        // before returning true.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (needsReceiver(intentFilter)) {
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs whenever onCreate has set the manager, even when needsReceiver returned false.
        if (localBroadcastManager != null) localBroadcastManager.unregisterReceiver(receiver);
    }

    /** Returns true when the host activity is missing, finishing or destroyed. */
    protected final boolean isActivityGone() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return true;
        }
        boolean gone = activity.isFinishing();
        // Activity.isDestroyed only exists from API 17, so older devices rely on isFinishing
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return gone
                    || activity.isDestroyed();
        } else {
            return gone;
        }
    }

    protected void onBroadcastReceived(Intent intent) {
    }

    /** Subclasses add their actions to the filter and return true to have the receiver registered. */
    protected boolean needsReceiver(IntentFilter intentFilter) {
        return false;
    }
}
