/*
 * Base for the module's activities, fixing the order of creation steps: status-bar tweak, skin
 * helper, onPreCreate hook, framework onCreate, optional content view, toolbar lookup with a
 * finish-on-back listener, then initViews and afterCreate. Subclasses supply getLayoutId and
 * initViews, and must implement onClick, since the class declares View.OnClickListener without
 * implementing it. On pause it hides the keyboard, and on both resume and pause it notifies
 * AppExitHelper. On destroy it releases the skin helper and clears view references held by the
 * input method service. getDelegate wraps the compat delegate once and returns that same wrapper
 * afterwards.
 */
package com.dratetia.libraries.clwelfare.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.CLSMAppCompatDelegate;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import cn.branonex.common.AppExitHelper;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.skinmanager.SkinManagerHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ClwelfareBaseActivity extends AppCompatActivity implements View.OnClickListener {

    private CLSMAppCompatDelegate delegate;
    protected ClToolbar toolbar;
    private SkinManagerHelper skinManager;

    /**
     * isDestroyed only exists from API 17, so older versions check isFinishing alone.
     */
    protected final boolean isFinishingOrDestroyed() {
        boolean finish = isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            finish = finish || isDestroyed();
        }
        return finish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // MIUI 状态栏深色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarDarkMode(getWindow(), true);
        }

        skinManager = new SkinManagerHelper();

        // Runs before super.onCreate, giving subclasses a hook ahead of the framework's own
        // creation work.
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        Logger.log(getClass().getSimpleName());
        // A layout id of 0 skips setContentView entirely.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }

        // The null check lets layouts without this toolbar id work. setToolbarBackListener has no
        // such check and needs a toolbar.
        toolbar = (ClToolbar) findViewById(R.id.clwelfare_navigationbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // initViews runs after setContentView and the toolbar lookup, so subclasses can rely on
        // both; afterCreate comes last.
        initViews();

        afterCreate(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected void onPreCreate(Bundle savedInstanceState) {
    }

    protected void afterCreate(Bundle savedInstanceState) {
    }


    protected abstract void initViews();

    /**
     * 隐藏键盘
     */
    protected void hideSoftInput() {
        // Uses the view that currently holds focus as the source of the window token; with no
        // focused view, nothing is hidden.
        View focusedView = getFocusedView();
        if (focusedView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    protected View getFocusedView() {
        return getCurrentFocus();
    }

    protected void setToolbarBackListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public ClToolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppExitHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the keyboard on every pause keeps it from staying open once this screen leaves
        // the foreground.
        hideSoftInput();
        AppExitHelper.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The skin helper is released before the framework's own teardown, and the input method
        // references are cleared after it.
        skinManager.release();
        super.onDestroy();
        clearInputMethodLeak(this);
    }

    /**
     * Works by reflection: it reads the dark-mode flag constant from the vendor LayoutParams class
     * named below, then calls the window's setExtraFlags(value, mask). Returns true only when both
     * the lookup and the call succeed. On devices without that class or method, the exception is
     * swallowed and false is returned.
     */
    public boolean setStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Passing the flag as both value and mask sets the bit, while passing 0 with the
                // flag as mask clears it.
                if (dark) {
                    //状态栏亮色且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }


    /**
     * imm is a static Object, it holds mCurRootView and mNextServedView references.
     * 修复方案，通过反射，找到InputMethodManager中引用的可能为Activity或Fragment的成员变量，并置为null。
     */
    private void clearInputMethodLeak(Context context) {
        // Walks three fields of InputMethodManager in order. Each View that belongs to this
        // context is set to null so the manager no longer keeps the activity reachable. A View
        // from another context ends the loop, and null or non-View values are skipped. A missing
        // or inaccessible field is logged and the next name is tried.
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field field = null;
        Object fieldValue = null;
        for (String fieldName : fieldNames) {
            try {
                field = imm.getClass().getDeclaredField(fieldName);
                // setAccessible is needed because these are private fields of the manager.
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                fieldValue = field.get(imm);
                if (fieldValue != null && fieldValue instanceof View) {
                    View servedView = (View) fieldValue;
                    if (servedView.getContext() == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        field.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    @Override
    public AppCompatDelegate getDelegate() {
        // Created lazily on the first call, which AppCompatActivity makes itself during
        // super.onCreate. It is then reused, so every caller gets the same delegate.
        if (delegate == null) {
            delegate = new CLSMAppCompatDelegate(super.getDelegate(), this);
        }
        return delegate;
    }
}
