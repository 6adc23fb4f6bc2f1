/*
 * Base for the payment activities, fixing the order of setup in onCreate. It first tries a vendor
 * status-bar dark mode on API 23 and above, runs preInit before super.onCreate, sets the layout
 * only when getLayoutId is nonzero, looks up the toolbar, then calls initPayment and postInit.
 * Subclasses supply the layout id and the payment start. onPause hides the soft keyboard.
 * onDestroy clears InputMethodManager fields that still point at views of this activity.
 */
package com.dratetia.clpay.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.dratetia.clpay.R;
import com.dratetia.libraries.clui.toolbar.ClToolbar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ClPayBaseActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Null when no layout is set or the layout has no view with that id.
     */
    protected ClToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses reflection on a vendor window class; on devices without it the call returns
            // false and nothing changes.
            setStatusBarDarkMode(getWindow(), true);
        }
        // Runs before super.onCreate, so no content view exists yet at this point.
        preInit(savedInstanceState);
        super.onCreate(savedInstanceState);

        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Runs even when getLayoutId returned 0, leaving toolbar null.
        toolbar = (ClToolbar) findViewById(R.id.clwelfare_navigationbar);
        // A subclass may call finish() here; onCreate still continues and calls postInit.
        initPayment();
        postInit(savedInstanceState);
    }

    protected void preInit(Bundle savedInstanceState) {
    }

    protected void postInit(Bundle savedInstanceState) {
    }

    protected abstract void initPayment();

    protected abstract int getLayoutId();


    protected void hideKeyboard() {
        // Goes through the overridable getFocusedView, so subclasses can choose which view's
        // window token is used.
        View focusedView = getFocusedView();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    protected View getFocusedView() {
        return getCurrentFocus();
    }

    public ClToolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fixInputMethodLeak(this);
    }

    public boolean setStatusBarDarkMode(Window window, boolean darkmode) {
        if(window != null)
        {
            // A missing class, field or method throws, is ignored, and gives false; true means the
            // flag call was made.
            Class<?> clazz = window.getClass();
            try
            {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask: (flag, flag) sets the bit, and (0, flag)
                // clears only that bit.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if(darkmode)
                {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                }
                else
                {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                return true;
            }
            catch (Exception ignored)
            {

            }
        }
        return false;
    }

    /**
     * Nulls private InputMethodManager view fields that still refer to views created with
     * destContext, so they do not keep the destroyed activity reachable.
     */
    private void fixInputMethodLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String [] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object fieldValue;
        for (String param : arr) {
            try {
                // A field that does not exist on this platform throws; it is printed and the loop
                // moves on to the next name.
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                fieldValue = f.get(imm);
                if (fieldValue != null && fieldValue instanceof View) {
                    View view = (View) fieldValue;
                    if (view.getContext() == destContext) {
                        f.set(imm, null);
                    } else {
                        // A field holding a view from another context stops the whole scan,
                        // leaving the later fields untouched.
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
