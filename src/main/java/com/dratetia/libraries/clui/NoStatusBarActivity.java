/*
 * Lets subclasses lay content out under a translucent status bar, using the right window and
 * system UI flags for each Android version. During onCreate, a subclass that overrides
 * translucentStatusBar to return true gets its content root set to fit system windows and the
 * decor view given layout-fullscreen flags. On API 23 and above it also always tries, through
 * reflection, to set a vendor status-bar flag. onDestroy passes the activity to InputMethodUtils
 * after the framework teardown.
 */
package com.dratetia.libraries.clui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dratetia.support.common.util.InputMethodUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NoStatusBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (translucentStatusBar()) {
            ViewGroup root = (ViewGroup) getWindow().getDecorView();
            View rootView = root.getChildAt(0);
            // The content root keeps system-window insets, so its views are padded clear of the
            // status bar while the window draws behind it; if the decor view has no child yet,
            // this step is skipped.
            if (null != rootView) ViewCompat.setFitsSystemWindows(rootView, true);

            //获取系统的SDK版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 21表示5 .0
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 19表示4 .4
                //透明状态栏
                setTranslucentStatus(true);
                // API 19 and 20 also get the translucent-status window flag from
                // setTranslucentStatus and add IMMERSIVE_STICKY to the two layout flags used on
                // API 21 and above.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                                .SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // API 16 to 18 only get the layout flags, with no translucent window flag.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                        .SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This call is always made with true, and its boolean result is ignored, so a failed
            // lookup changes nothing.
            setMIUIStatusBarLightMode(getWindow(), true);
        }
    }

    /**
     * 是否启用透明状态栏, 重写该方法并返回true,以启用透明状态栏
     */
    protected boolean translucentStatusBar() {
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodUtils.fixInputMethodLeak(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR-ing sets only the translucent-status bit, and AND-ing with its complement clears
            // only that bit, so all other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed params only take effect once they are written back with setAttributes.
        win.setAttributes(winParams);
    }

    protected boolean setMIUIStatusBarLightMode(Window window, boolean darkmode) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag value is read from a class looked up by name; if that class, field or
                // method is absent, the exception is caught and the method returns false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    // Both branches pass darkModeFlag as the second argument; only the first
                    // argument differs, the flag to turn the mode on or 0 to clear it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏亮色且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // This is reached only if every reflective step succeeded, so true means
                // setExtraFlags was actually invoked.
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }
}
