/*
 * Reports whether an Activity, or a Fragment's host Activity, can no longer be used for UI work,
 * and treats a missing object as already finished.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;

public class ActivityUtils {

    /**
     * 判断Activity是否已经结束
     */
    public static boolean isActivityFinished(Activity activity) {
        if (activity == null) {
            return true;
        }
        boolean isFinishing = activity.isFinishing();
        // isDestroyed only exists from API 17, so older devices rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isFinishing || activity.isDestroyed();
        } else {
            return isFinishing;
        }
    }

    /**
     * 判断Fragment是否已经结束
     */
    public static boolean isFragmentFinished(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return true;
        }
        return isActivityFinished(fragment.getActivity());
    }
}
