package com.dratetia.libraries.clcommunity.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class ViewUtils {

    /**
     * 获取屏幕宽度（px）
     *
     * @param context Context
     * @return 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        // Width in physical pixels from the current display metrics.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 对View进行测量，并获取测量后的尺寸
     *
     * @param view View
     * @return View测量后的宽
     */
    public static int measureWidth(View view) {
        // A spec of 0 is UNSPECIFIED with size 0, so the view reports its preferred width with no
        // parent limit.
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

}
