/*
 * Shared base for the library's screens. onCreate runs a fixed sequence of steps: onPreCreate, the
 * framework create, the layout, the tips dialog, the toolbar wiring, an optional local broadcast
 * registration, then initViews and onAfterCreate. Subclasses fill in these hooks. One local
 * receiver closes the screen on the finish action and hands any other matching broadcast to
 * onBroadcastReceived. The lifecycle overrides report resume and pause to AppExitHelper, stop
 * voice playback on pause and release it on finish, and clear the dialog and the receiver on
 * destroy.
 */
package com.dratetia.libraries.clinfo.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.CLSMAppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.branonex.common.AppExitHelper;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clui.NoStatusBarActivity;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.clchelunhelper.voice.VoicePlayManager;

public abstract class ClInfoBaseActivity extends NoStatusBarActivity implements View.OnClickListener {

    static {
        // Runs once when the class loads, before any instance exists, so every subclass can
        // inflate vector drawables from resources through AppCompat; the check skips the setter
        // when the flag is already on.
        if (!AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity, normally
     * the main thread, for subclasses to post work on.
     */
    protected final Handler handler = new Handler();
    protected LocalBroadcastManager localBroadcastManager;
    protected TipsDialog tipsHelper;

    /**
     * Stays empty unless a subclass adds actions in shouldRegisterReceiver; the receiver is then
     * registered with this same filter.
     */
    private final IntentFilter filter = new IntentFilter();

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The finish action never reaches onBroadcastReceived, and it only arrives here if the
            // subclass put it in the filter; any other matching action is forwarded.
            if (TextUtils.equals(intent.getAction(), "receiver_finish_activity")) {
                finish();
            } else {
                onBroadcastReceived(intent);
            }
        }
    };

    /**
     * Hook for non-finish broadcasts; it is called only after shouldRegisterReceiver returned true
     * and the broadcast matched its filter.
     */
    protected void onBroadcastReceived(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so anything a subclass does here happens before the
        // framework and the AppCompat delegate set up the activity.
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Tags log output with the concrete subclass's simple name, not with this base class.
        Logger.setTag(ClInfoBaseActivity.this.getClass().getSimpleName());
        // 获取layout 资源
        int layoutId = getLayoutResId();
        // layout不为零 就设置当前界面resId
        if (layoutId != 0) {
            // A subclass returning 0 must supply its own content; if no view carries
            // clinfo_navigationBar, toolbar stays null and setupNavigation does nothing.
            setContentView(layoutId);
        }

        // 初始化提示框
        tipsHelper = new TipsDialog(this);

        // 初始化Toolbar
        toolbar = (ClToolbar) findViewById(R.id.clinfo_navigationBar);
        // Must come after the toolbar lookup, because setupNavigation reads the toolbar field.
        setupNavigation();

        // 初始化广播监听
        localBroadcastManager = LocalBroadcastManager.getInstance(ClInfoBaseActivity.this);

        // Registers only when the subclass fills the filter and returns true; onDestroy later
        // unregisters the same receiver.
        if (shouldRegisterReceiver(filter)) {
            localBroadcastManager.registerReceiver(finishReceiver, filter);
        }

        // By this point the layout, dialog, toolbar and receiver are all ready, so initViews can
        // use them; onAfterCreate runs last.
        initViews();
        onAfterCreate(savedInstanceState);
    }

    protected void onPreCreate(Bundle savedInstanceState) {
    }

    /**
     * Subclasses add actions to the given filter and return true to register. The default leaves
     * the filter empty and registers nothing.
     */
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        return false;
    }

    /**
     * Returns quietly when no view has focus or the input method service is missing; otherwise it
     * hides the keyboard using the focused view's window token.
     */
    protected void hideKeyboard() {
        View focusedView = getFocusedView();
        if (focusedView == null) {
            return;
        }
        if (getSystemService(INPUT_METHOD_SERVICE) == null) {
            return;
        }

        InputMethodManager service = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        service.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * Overridable source of the view whose window token hideKeyboard uses; by default it is the
     * current focus.
     */
    protected View getFocusedView() {
        return getCurrentFocus();
    }

    protected abstract void initViews();

    protected abstract int getLayoutResId();

    /**
     * By default a navigation click calls finish; subclasses can override this method to change or
     * drop that wiring.
     */
    protected void setupNavigation() {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        }
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    private void onNavigationClick(View v) {
        finish();
    }

    protected ClToolbar toolbar;

    public ClToolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppExitHelper.activityResumed(this);
    }

    @Override
    protected void onPause() {
        // On pause the keyboard is hidden, AppExitHelper is told, and voice playback is stopped,
        // so audio does not go on while another screen is in front.
        hideKeyboard();
        super.onPause();
        AppExitHelper.activityPaused(this);
        VoicePlayManager.getInstance(getBaseContext()).stop();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish call, including the navigation click and the finish broadcast,
        // after the framework finish.
        VoicePlayManager.getInstance(getBaseContext()).release();
    }

    @Override
    protected void onDestroy() {
        // Any exception from cancelling the dialog is swallowed, so the receiver is still
        // unregistered and super.onDestroy still runs.
        try {
            if (null != tipsHelper) {
                tipsHelper.cancel();
            }
        } catch (Exception ignored) {
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }

    /**
     * True once the activity is finishing or, on API 17 and above, once it has been destroyed; on
     * older APIs only the finishing flag is checked.
     */
    public final boolean isActivityDestroyed() {
        boolean isDestroyed = isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed = isDestroyed || isDestroyed();
        }
        return isDestroyed;
    }

    private CLSMAppCompatDelegate compatDelegate;

    @Override
    public AppCompatDelegate getDelegate() {
        // Built on the first call and then cached, so every later call returns the same wrapper
        // around the framework delegate.
        if (compatDelegate == null) {
            compatDelegate = new CLSMAppCompatDelegate(super.getDelegate(), this);
        }
        return compatDelegate;
    }

}
