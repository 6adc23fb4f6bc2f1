/*
 * Base for this module's activities that fixes the order of creation and cleanup. onCreate runs
 * onPreCreate before the framework's onCreate, then inflates the subclass layout and creates the
 * tips dialog. It binds an optional navigationBar toolbar whose back button finishes the activity,
 * optionally registers a local broadcast receiver, and only then calls init and onAfterCreate.
 * onPause hides the keyboard, and onDestroy cancels the dialog and unregisters the receiver.
 */
package com.dratetia.module.usedcartrader.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.branonex.common.AppExitHelper;

import com.dratetia.libraries.clui.NoStatusBarActivity;
import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.views.toolbar.ClToolbar;
import com.dratetia.support.common.utils.Logger;

public abstract class BaseActivity extends NoStatusBarActivity implements View.OnClickListener {

    /**
     * Bound to the looper of the thread that constructs the activity, normally the main thread.
     */
    protected final Handler handler = new Handler();
    protected ClToolbar toolbar;
    protected LocalBroadcastManager localBroadcastManager;
    protected TipsDialog tips;
    private IntentFilter intentFilter = new IntentFilter();
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The finish action closes this activity; any other action matching the subclass's
            // filter goes to onBroadcast.
            if (TextUtils.equals(intent.getAction(), "receiver_finish_activity")) {
                finish();
            } else {
                onBroadcast(intent);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so no views or toolbar exist yet.
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        Logger.logPage(this.getClass().getSimpleName());
        int layoutId = getLayoutId();
        // A zero layout id skips inflation, and then toolbar stays null unless the content is set
        // some other way.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        tips = new TipsDialog(this);
        toolbar = findViewById(R.id.navigationBar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Subclasses fill intentFilter here; the default returns false, so the receiver stays
        // unregistered.
        if (shouldRegisterReceiver(intentFilter)) {
            localBroadcastManager.registerReceiver(finishReceiver, intentFilter);
        }
        // init runs after toolbar and tips exist, so subclasses may use both there.
        init();
        onAfterCreate(savedInstanceState);
    }

    private void onNavigationClick(View v) {
        finish();
    }

    public void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard with neither the implicit nor the forced option.
        imm.showSoftInput(view, 0);
    }

    protected void hideKeyBoard() {
        View view = getFocusedView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected View getFocusedView() {
        return getCurrentFocus();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Without a toolbar the title is dropped, and the framework's own title handling is not
        // called.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public ClToolbar getToolbar(){
        return toolbar;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppExitHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        hideKeyBoard();
        super.onPause();
        AppExitHelper.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        try {
            if (tips != null) {
                // Failures while cancelling are swallowed, so the receiver is still unregistered
                // and super.onDestroy still runs.
                tips.cancel();
            }
        } catch (Exception e) {
        }

        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }

    public final boolean isFinishingOrDestroyed() {
        boolean isFinishing = isFinishing();
        // isDestroyed exists only from API 17, so older devices report isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isFinishing || isDestroyed();
        }
        return isFinishing;
    }

    protected void showTips(String msg) {
        TipsUtils.show(this, msg);
    }

    protected abstract int getLayoutId();

    protected void onPreCreate(Bundle savedInstanceState) {
    }

    @Deprecated
    protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
        return false;
    }

    @Deprecated
    protected void onBroadcast(Intent intent) {
    }

    protected abstract void init();

    protected void onAfterCreate(Bundle savedInstanceState) {
    }
}
