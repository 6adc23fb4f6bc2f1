/*
 * A base activity for feedback screens that take photos, built on CLPMPhotoActivity. onCreate
 * parses arguments, sets the subclass layout, creates the tips dialog, wires the toolbar back
 * button, optionally registers a local broadcast receiver and sets a light status bar. A subclass
 * supplies getLayoutId and can opt into broadcasts by filling the filter in
 * shouldRegisterReceiver. A "receiver_finish_activity" broadcast closes the screen, and any other
 * broadcast goes to onBroadcastReceived. Resume and pause are reported to AppExitHelper.
 */
package com.dratetia.module.feedback.ui;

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

import cn.branonex.common.AppExitHelper;

import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.module.feedback.R;
import com.dratetia.support.photomaster.CLPMPhotoActivity;
import com.dratetia.support.photomaster.CLPMTakePhotoOptions;

public abstract class FeedbackPhotoActivity extends CLPMPhotoActivity {

    protected ClToolbar titleBar;

    /**
     * Tips Helper
     */
    protected TipsDialog tips;
    protected LocalBroadcastManager broadcastManager;

    /**
     * The filter starts empty. Subclasses add actions to it inside shouldRegisterReceiver, which
     * is its only chance to be filled.
     */
    private IntentFilter intentFilter = new IntentFilter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and before the layout is set, so parsed values are in place
        // for everything that follows.
        parseArguments(savedInstanceState);
        super.onCreate(savedInstanceState);

        int resId = getLayoutId();
        // A layout id of 0 skips setContentView. The toolbar lookup can then return null, which
        // the check below allows.
        if (resId != 0) {
            setContentView(resId);
        }

        tips = new TipsDialog(this);

        titleBar = (ClToolbar) findViewById(R.id.clfb_title_bar);
        if (titleBar != null) {
            titleBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is registered only when the subclass returns true, and it hears only the
        // actions the subclass added to the filter.
        if (shouldRegisterReceiver(intentFilter)) {
            broadcastManager.registerReceiver(finishReceiver, intentFilter);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only applied from API 23 (Marshmallow) onward.
            setMIUIStatusBarLightMode(getWindow(), true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppExitHelper.activityResumed(this);
    }

    @Override
    protected void onPause() {

        // The keyboard is hidden on every pause, using the window token of whichever view
        // currently has focus. If nothing has focus, nothing happens.
        hideKeyboard();

        super.onPause();

        AppExitHelper.activityPaused(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Any exception from cancelling the dialog is swallowed, so teardown still reaches the
        // receiver unregistration.
        try {
            if (tips != null) {
                tips.cancel();
            }
        } catch (Exception ignored) {
        }

        if (broadcastManager != null) {
            // This runs even when the receiver was never registered. LocalBroadcastManager ignores
            // a receiver it does not know.
            broadcastManager.unregisterReceiver(finishReceiver);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes to the toolbar instead of the framework. super.setTitle is not called, so
        // with no toolbar the title is dropped.
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    protected final boolean isActivityGone() {
        boolean isDestroy = isFinishing();

        // isDestroyed only exists from API 17 (JELLY_BEAN_MR1), so older versions rely on
        // isFinishing alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroy;
        }

        return isDestroy || isDestroyed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 解析参数
     *
     * @param state savedInstanceState
     */
    protected void parseArguments(Bundle state) {
    }

    /**
     * Default false. Override it to return true after adding actions to the given filter.
     */
    protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
        return false;
    }

    protected abstract int getLayoutId();

    protected void onBroadcastReceived(Intent intent) {
    }

    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // TextUtils.equals accepts a null action, so such an intent goes to
            // onBroadcastReceived instead of throwing.
            if (TextUtils.equals(intent.getAction(), "receiver_finish_activity")) {
                finish();
            } else {
                onBroadcastReceived(intent);
            }
        }
    };

    /**
     * Returns the library defaults. Subclasses override this to change how photos are taken.
     */
    public CLPMTakePhotoOptions.Builder getTakePhotoOptions() {
        return getDefaultTakePhotoOptions();
    }
}
