/*
 * Base class for the feedback screens. onCreate inflates the subclass layout, creates a
 * LoadingTips helper and wires the toolbar's back arrow. It also registers a local broadcast
 * receiver, but only when the subclass adds actions to the filter. The receiver finishes the
 * activity on "receiver_finish_activity" and passes any other intent to handleBroadcast. Resume
 * and pause are reported to AppExitHelper, and the tips helper and receiver are released on
 * destroy.
 */
package com.dratetia.module.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dratetia.libraries.clui.NoStatusBarActivity;
import com.dratetia.libraries.clui.tips.loading.LoadingTips;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import cn.branonex.common.AppExitHelper;

abstract class BaseFeedbackActivity extends NoStatusBarActivity {

    private IntentFilter receiverFilter = new IntentFilter();
    protected LocalBroadcastManager broadcastManager;

    protected ClToolbar toolbar;
    protected LoadingTips tipsHelper;

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The finish action is checked first, so handleBroadcast never sees it.
            if (TextUtils.equals(intent.getAction(), "receiver_finish_activity")) {
                finish();
            } else {
                handleBroadcast(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so a subclass can act before the activity itself is created.
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A subclass returning 0 gets no content view from here.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        tipsHelper = new LoadingTips(this);
        toolbar = findViewById(R.id.clfb_title_bar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Subclasses opt in by adding actions to receiverFilter; with the default of false, the
        // receiver is never registered.
        if (shouldRegisterFilter(receiverFilter)) {
            broadcastManager.registerReceiver(receiver, receiverFilter);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setMIUIStatusBarLightMode(getWindow(), true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppExitHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard before the activity loses focus, while a focused view can still
        // supply the window token.
        hideKeyboard();
        super.onPause();
        AppExitHelper.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from cancelling the tips are swallowed, so unregistering the receiver below
        // still runs.
        try {
            if (tipsHelper != null) {
                tipsHelper.cancel();
            }
        } catch (Exception ignored) {

        }
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only the toolbar receives the title; super.setTitle is not called, so nothing happens
        // when the layout has no clfb_title_bar.
        if (toolbar != null)
            toolbar.setTitle(title);
    }

    protected abstract int getLayoutId();

    protected void onPreCreate(Bundle savedInstanceState) {

    }

    /**
     * Returns true when the activity is finishing; on API 17 and above it also returns true when
     * the activity is destroyed, since isDestroyed exists only from that level.
     */
    protected final boolean isFinishingOrDestroyed() {
        boolean finishing = isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return finishing || isDestroyed();
        return finishing;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 如果希望监听广播，请把相关action加入此方法
     */
    protected boolean shouldRegisterFilter(IntentFilter filter) {
        return false;
    }

    protected void handleBroadcast(Intent intent) {

    }

    protected void hideKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
