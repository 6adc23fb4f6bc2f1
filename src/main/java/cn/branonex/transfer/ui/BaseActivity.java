/*
 * Base class for the app's activities: onCreate runs a fixed sequence that subclasses fill in
 * (preSuperOnCreate, the framework onCreate, an optional layout, toolbar wiring, optional
 * local-broadcast registration, init, then afterInit). A local receiver finishes the activity on
 * one shared action and hands every other matching broadcast to doReceive. The class also offers
 * keyboard show and hide helpers, hides the keyboard on every pause, and reports whether the
 * activity is finishing or destroyed.
 */
package cn.branonex.transfer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.branonex.transfer.R;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.utils.BackPressHelper;
import cn.branonex.transfer.widget.toolbar.ClToolbar;

import com.dratetia.libraries.clui.NoStatusBarActivity;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.common.utils.Logger;

public abstract class BaseActivity extends NoStatusBarActivity
        implements View.OnClickListener {


    /**
     * Broadcast action that makes a registered BaseActivity finish itself; a subclass still has to
     * add this action to its filter in registerReceiver.
     */
    public static final String RECEIVER_FINISH_ACTIVITY = "receiver_finish_activity";
    /**
     * Starts empty; subclasses add actions to it in registerReceiver before it is used to register
     * the receiver.
     */
    private IntentFilter filter = new IntentFilter();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), RECEIVER_FINISH_ACTIVITY)) {
                finish();
            } else {
                doReceive(intent);
            }
        }
    };

    /**
     * Static and overwritten by each onCreate with the simple class name, so it names the most
     * recently created activity, not necessarily the visible one.
     */
    public static String CURRENT_ACTIVITY_NAME;
    protected LocalBroadcastManager localBroadcast;
    protected final Handler mHandler = new Handler();

    protected TipDialog tipDialog;
    protected CustomApplication mApplication;

    /**
     * 该类的Toolbar
     */
    protected ClToolbar titleBar;

    static {
        // Runs once when the class loads and turns on vector drawables from resources for the
        // whole process.
        if (!AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CURRENT_ACTIVITY_NAME = this.getClass().getSimpleName();
        // Runs before the framework onCreate, so work that must come before it belongs in this
        // hook.
        preSuperOnCreate();
        super.onCreate(savedInstanceState);
        Logger.logPage(this.getClass().getSimpleName());
        int id = getLayoutId();
        // A layout id of 0 skips setContentView; findViewById then finds no toolbar, and titleBar
        // stays null.
        if (id != 0) {
            setContentView(id);
        }

        mApplication = (CustomApplication) getApplication();
        tipDialog = new TipDialog(this);

        titleBar = (ClToolbar) findViewById(R.id.navigationBar);
        if (titleBar != null) {
            titleBar.setNavigationOnClickListener(v -> BaseActivity.this.finish());
        }

        localBroadcast = LocalBroadcastManager.getInstance(this);
        // The receiver is registered only when the subclass hook returns true, and this happens
        // before init and afterInit run.
        if (registerReceiver(filter)) localBroadcast.registerReceiver(receiver, filter);

        init();
        afterInit(savedInstanceState);
    }

    /**
     * Hook that adds actions to the shared filter and returns true to register the receiver; the
     * default false registers nothing.
     */
    protected boolean registerReceiver(IntentFilter filter) {
        return false;
    }

    protected void doReceive(Intent intent) {
    }

    protected void unregisterReceiver() {
        if (localBroadcast != null) {
            localBroadcast.unregisterReceiver(receiver);
        }
    }

    protected void preSuperOnCreate() {
    }

    protected abstract int getLayoutId();

    protected void afterInit(Bundle savedInstanceState) {
    }

    protected abstract void init();

    @Deprecated
    protected void createBackView() {
    }

    @Override
    public void onBackPressed() {
        // When BackPressHelper's check is true, the activity finishes directly instead of using
        // the default back handling.
        if (BackPressHelper.isOppoLegacy()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void onClick(View v) {
    }

    public void showKeyBoard(View focusView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusView, 0);
    }

    protected void showKeyBoard() {
        InputMethodManager imm =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than shows, so calling it while the keyboard is up may hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    protected void hideKeyBoard() {
        // Uses the overridable getSoftKeyBoardView, which defaults to the current focus; with no
        // focused view nothing is hidden.
        final View focusView = getSoftKeyBoardView();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    protected View getSoftKeyBoardView() {
        return getCurrentFocus();
    }

    public void setTitle(CharSequence title) {
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * 获得标题栏
     */
    public ClToolbar getToolbar() {
        return titleBar;
    }

    public int getColorCompat(int id) {
        return ResourcesCompat.getColor(getResources(), id, getTheme());
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden each time the activity pauses.
        hideKeyBoard();
        super.onPause();
    }

    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Exceptions from cancelling the dialog are swallowed, so the receiver is still
        // unregistered and super.onDestroy still runs.
        try {
            if (tipDialog != null) {
                tipDialog.cancel();
            }
        } catch (Exception e) {
        }

        // LocalBroadcastManager ignores a receiver it does not hold, so this call is made even
        // when nothing was registered.
        if (localBroadcast != null) localBroadcast.unregisterReceiver(receiver);
        super.onDestroy();
    }

    public final boolean isActivityDead() {
        final boolean isFinishOrDetroy;
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); on older versions only isFinishing
        // is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isFinishOrDetroy = isFinishing() || isDestroyed();
        } else {
            isFinishOrDetroy = isFinishing();
        }
        return isFinishOrDetroy;
    }
}
