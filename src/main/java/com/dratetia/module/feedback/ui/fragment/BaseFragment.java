/*
 * Base fragment that lets subclasses receive local broadcasts. A subclass fills the filter in
 * shouldRegister and returns true; each matching intent then reaches handleIntent. It also gives
 * subclasses a shared Gson instance and a Handler.
 */
package com.dratetia.module.feedback.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;

public abstract class BaseFragment extends Fragment {

    private IntentFilter filter = new IntentFilter();
    protected LocalBroadcastManager localBroadcastManager;
    protected Gson gson = new Gson();
    protected Handler handler = new Handler();

    /**
     * Forwards each delivered intent to the overridable handleIntent hook.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseFragment.this.handleIntent(intent);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Registration happens here only when the subclass adds actions and returns true; the
        // default returns false, so no receiver is registered.
        if (shouldRegister(filter)) {
            localBroadcastManager.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        localBroadcastManager.unregisterReceiver(receiver);
    }

    protected void handleIntent(Intent intent) {
    }

    protected boolean shouldRegister(IntentFilter filter) {
        return false;
    }
}
