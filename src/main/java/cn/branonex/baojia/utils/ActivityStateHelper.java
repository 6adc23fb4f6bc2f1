/*
 * Reports whether an activity, or a fragment's host activity, is unusable because it is null,
 * finishing or destroyed.
 */
package cn.branonex.baojia.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class ActivityStateHelper {
    public static boolean isActivityInvalid(Activity activity) {
        if(activity == null) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isFragmentInvalid(Fragment fragment) {
        // A null fragment, or one with no activity attached, also counts as invalid.
        if(fragment != null && fragment.getActivity() != null) {
            return isActivityInvalid(fragment.getActivity());
        }
        return true;
    }
}
