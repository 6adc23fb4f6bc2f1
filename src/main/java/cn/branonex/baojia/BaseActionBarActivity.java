/*
 * Base activity that gives every subclass shared behaviour: an opt-in local broadcast receiver, a
 * toolbar whose navigation button acts as back, keyboard helpers, a reusable loading dialog and
 * foreground tracking through AppExitHelper. onCreate prepares the context, title helper and
 * broadcast manager. onStart finds the toolbar once the subclass has set its layout, and onDestroy
 * unregisters the receiver. Subclasses join the broadcast flow by adding actions in
 * shouldRegisterReceiver and handling them in onLocalReceive.
 */
package cn.branonex.baojia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import cn.branonex.common.AppExitHelper;
import cn.branonex.baojia.utils.ViewDataLoader;
import cn.branonex.transfer.widget.dialog.LoadingDialog;
import cn.branonex.baojia.widget.TitleBarHelper;

import com.dratetia.libraries.clui.toolbar.ClToolbar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActionBarActivity extends AppCompatActivity {
    /**
     * Starts empty; actions are added only by a subclass's shouldRegisterReceiver, and the filter
     * is registered only when that hook returns true.
     */
    private IntentFilter intentFilter = new IntentFilter();
    protected Context context;
    protected TitleBarHelper toolbarHelper;
    protected ClToolbar toolbar;
    protected LocalBroadcastManager localBroadcastManager;
    public LoadingDialog loadingDialog;

    /**
     * The "receiver_finish_activity" branch closes this activity; every other intent that matches
     * the filter is passed to onLocalReceive.
     */
    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "receiver_finish_activity") {
                BaseActionBarActivity.this.finish();
            } else {
                onLocalReceive(intent);
            }
        }
    };

    /**
     * onStart runs each time the activity comes back to the foreground, so this flag keeps the
     * navigation listener from being attached more than once.
     */
    protected boolean navigationListenerSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        toolbarHelper = new TitleBarHelper(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The subclass fills intentFilter inside this call, so the hook must run before
        // registerReceiver.
        if (shouldRegisterReceiver(intentFilter)) {
            localBroadcastManager.registerReceiver(finishReceiver, intentFilter);
        }

        // From API 23 on, asks for dark status-bar content. The call returns false quietly where
        // the vendor flag does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarDarkMode(getWindow(), true);
        }
    }

    /**
     * Empty by default; subclasses override it to handle their own actions after registering them.
     */
    protected void onLocalReceive(Intent intent) {

    }

    /**
     * Returning false, the default, means no receiver is registered at all.
     */
    protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
        return false;
    }

    /**
     * 弹出键盘
     *
     * @param edittext
     */
    protected void showSoftInput(View edittext) {
        // Flag 0 only requests the keyboard, without forcing it.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //只是显示键盘 不会隐藏
        imm.showSoftInput(edittext, 0);
    }

    /**
     * 隐藏键盘（页面关闭的时候使用）
     */
    protected void hideSoftInput() {

        // Hiding needs a window token from the focused view; when nothing has focus, the method
        // does nothing.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looked up here rather than in onCreate because subclasses such as CommonActivity call
        // setContentView after super.onCreate, so the toolbar exists only by now.
        final View contentView = findViewById(R.id.bj_abs_toolbar);
        if (contentView != null) {
            if (contentView instanceof ClToolbar) {
                toolbar = (ClToolbar) contentView;

                if (!navigationListenerSet) {
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });
                    navigationListenerSet = true;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppExitHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppExitHelper.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs right after super.finish(), while the focused view is still attached, so the
        // keyboard is dismissed as the page closes.
        hideSoftInput();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(finishReceiver);
        }
        ViewDataLoader.releaseActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home item behaves like the system back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Fetches the toolbar lazily because setTitle can be called before onStart has cached it.
        // Setting a title also makes a hidden toolbar visible.
        if (toolbar == null) {
            toolbar = (ClToolbar) findViewById(R.id.bj_abs_toolbar);
        }
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(title);
        }
    }

    /**
     * Called by a screen once its views are built; nothing to do here.
     */
    protected void afterCreateViews() {
    }

    /**
     * 判断当前Activity是否已经被销毁
     */
    public final boolean isActivityAlive() {
        return !isActivityDestroyed();
    }

    public final boolean isActivityDestroyed(){
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        boolean destroyed = isFinishing();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            destroyed = destroyed || isDestroyed();
        }
        return destroyed;
    }

    /**
     * Does nothing on a finishing or destroyed activity. The dialog is created once, kept for
     * reuse, and not shown again while already visible.
     */
    protected void showLoading() {
        if (!isActivityDestroyed()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Safe to call before any showLoading, since the dialog may still be null.
     */
    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 通过 MIUI 的扩展标志设置状态栏文字等元素的深浅
     *
     * @param window
     * @param dark   true。状态栏文字等元素为黑色
     * @return 是否设置成功
     */
    public boolean setStatusBarDarkMode(Window window, boolean dark) {
        // Reads a vendor-specific flag constant and the window's setExtraFlags method by
        // reflection. setExtraFlags(value, mask), with the flag as the mask, sets it when value is
        // the flag and clears it when value is 0. Where the class or method is missing, the
        // exception is swallowed and false is returned.
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }
}
