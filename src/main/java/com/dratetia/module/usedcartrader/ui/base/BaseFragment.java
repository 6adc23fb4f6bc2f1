/*
 * Base fragment that keeps a weak reference to its host activity and can listen for local
 * broadcasts. If shouldRegisterReceiver fills the filter and returns true during onCreate,
 * matching intents go to onBroadcast until onDestroy unregisters the receiver.
 */
package com.dratetia.module.usedcartrader.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.dratetia.libraries.clui.tips.TipsUtils;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
    /**
     * Weak so the fragment does not keep a destroyed activity alive; get may therefore return
     * null.
     */
    protected WeakReference<Activity> activityRef;
    protected LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter = new IntentFilter();
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcast(intent);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is already attached here, because onAttach runs before onCreate.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        if (shouldRegisterReceiver(intentFilter)) {
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    protected void showTips(String msg) {
        if (getActivity() != null) {
            // Skipped when the fragment is detached, since getActivity then returns null.
            TipsUtils.show(getActivity(), msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called whether or not the receiver was ever registered.
        localBroadcastManager.unregisterReceiver(receiver);
    }

    protected void onBroadcast(Intent intent) {

    }

    protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
        return false;
    }
}
