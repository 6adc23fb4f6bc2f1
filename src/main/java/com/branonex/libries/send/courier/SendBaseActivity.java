/*
 * Abstract base for the send screens. onCreate runs beforeCreate, the framework onCreate, page
 * logging, an optional layout, a TipsDialog and a toolbar whose navigation icon finishes. It then
 * optionally registers a local broadcast receiver before calling initViews and initAfterViews.
 * Subclasses supply the layout id and views and opt into broadcasts through
 * shouldRegisterReceiver. It also offers keyboard helpers, hides the keyboard on pause and reports
 * resume and pause to AppExitHelper. On destroy it cancels the dialog, unregisters the receiver
 * and clears InputMethodManager view references.
 */
package com.branonex.libries.send.courier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dratetia.libraries.clui.NoStatusBarActivity;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.common.utils.Logger;
import com.branonex.libries.send.R;

import cn.branonex.common.AppExitHelper;

import java.lang.reflect.Field;

public abstract class SendBaseActivity extends NoStatusBarActivity implements View.OnClickListener {

    /**
     * Bound to the looper of the thread that constructs the activity, normally the main thread.
     */
    protected final Handler handler = new Handler();

    protected LocalBroadcastManager localBroadcastManager;

    protected TipsDialog tips;

    protected ClToolbar toolbar;

    /**
     * Starts empty; subclasses add actions in shouldRegisterReceiver, and only those actions reach
     * finishReceiver.
     */
    private IntentFilter receiverFilter = new IntentFilter();

    /**
     * The "receiver_finish_activity" action closes the screen, and any other received action goes
     * to onBroadcastReceived. The finish action arrives only if a subclass added it to the filter.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "receiver_finish_activity")) {
                finish();
            } else {
                onBroadcastReceived(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        Logger.logPage(getClass().getSimpleName());
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        tips = new TipsDialog(this);
        // 工具条
        toolbar = findViewById(R.id.cs_navigationBar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }
            );
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Registers only when the subclass returns true, after the subclass has filled the filter.
        if (shouldRegisterReceiver(receiverFilter)) {
            localBroadcastManager.registerReceiver(finishReceiver, receiverFilter);
        }

        // 初始化View
        initViews();

        initAfterViews(savedInstanceState);
    }

    public void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    protected void toggleKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling with SHOW_FORCED opens the keyboard when it is hidden and closes it when it is
        // shown.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    protected void hideKeyboard() {
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        View focusedView = getFocusedView();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    protected View getFocusedView() {
        return getCurrentFocus();
    }

    protected abstract int getLayoutId();

    protected void beforeCreate(Bundle savedInstanceState) {
    }

    protected abstract void initViews();

    protected void initAfterViews(Bundle savedInstanceState) {

    }

    /**
     * Override to add actions to the filter and return true; the default false skips registration.
     */
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        return false;
    }

    protected void onBroadcastReceived(Intent intent) {
    }

    @Override
    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public ClToolbar getToolbar() {
        return toolbar;
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        AppExitHelper.onResume(this);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPause() {
        // The keyboard is hidden before the framework pause runs.
        hideKeyboard();
        super.onPause();
        AppExitHelper.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        try {
            if (tips != null) {
                tips.cancel();
            }
        } catch (Exception e) {
            /* ignore */
        }

        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(finishReceiver);
        }

        super.onDestroy();
        clearInputMethodLeak(this);
    }

    /**
     * Reads three named InputMethodManager fields by reflection and nulls each one that holds a
     * View of this activity. A View from another context breaks out of the loop and leaves the
     * remaining names unchecked. A missing field or failed access is caught and printed, and the
     * loop continues.
     */
    private void clearInputMethodLeak(Context context) {
        if (context == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;

        String [] viewNames = {"mCurRootView", "mServedView", "mNextServedView"};
        for(String viewName: viewNames){
            try {
                Field f = imm.getClass().getDeclaredField(viewName);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object fieldValue = f.get(imm);
                if (fieldValue != null && fieldValue instanceof View) {
                    View v = (View) fieldValue;
                    if (v.getContext() != context) {
                        break;
                    }
                    f.set(imm, null);// 置空，破坏掉path to gc节点
                }
            }catch (Throwable throwable){
                // 反射失败时不让app崩溃
                throwable.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {

    }
}
