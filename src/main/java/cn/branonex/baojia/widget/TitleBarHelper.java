package cn.branonex.baojia.widget;

import android.app.Activity;

/**
 * The title bar of a price-module screen, made with the screen in its onCreate.
 */
public class TitleBarHelper {

    private final Activity activity;

    public TitleBarHelper(Activity activity) {
        this.activity = activity;
    }
}
