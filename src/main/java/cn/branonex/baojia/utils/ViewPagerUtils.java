package cn.branonex.baojia.utils;

import android.support.v4.view.ViewPager;

/** Lets go of what a ViewPager holds when its screen closes. */
public final class ViewPagerUtils {

    private ViewPagerUtils() {
    }

    /** Drops the page-change listeners and the adapter, so the pages' views and images go too. */
    public static void release(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(null);
    }
}
