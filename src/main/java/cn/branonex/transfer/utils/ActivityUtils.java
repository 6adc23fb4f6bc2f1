/*
 * Static checks for whether an Activity, Fragment or Context can still be used for UI work; the
 * fragment check and the context check both end in the activity check.
 */
package cn.branonex.transfer.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.Fragment;

public class ActivityUtils {

//----------------------------------Activity 是否被销毁---------------------------------------------
    /**
     * activity是否处于销毁状态
     *
     * @param activity activity
     * @return boolean
     */
    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed, so callers can skip their work without a separate
        // null test.
        if (activity == null) {
            return true;
        }

        boolean isFinishing = activity.isFinishing();

        // Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            return isFinishing || activity.isDestroyed();
        }

        return isFinishing;
    }

    /**
     * Fragment是否处于销毁状态
     *
     * @param fragment fragment
     * @return boolean
     */
    public static boolean isFragmentDestroyed(Fragment fragment){
        // A fragment that is not attached to an activity is treated as destroyed.
        if (fragment == null || fragment.getActivity() == null) {
            return true;
        }

        return isActivityDestroyed(fragment.getActivity());
    }

    /**
     * Context是否处于销毁状态
     *
     * @param context context
     * @return boolean
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isContextDestroyed(Context context) {
        // Application is itself a ContextWrapper, so it must be tested before the unwrapping
        // branch; it is treated as never destroyed.
        if (context instanceof Application) {
            return false;
        }

        // Activity is also a ContextWrapper, so this test must come before the unwrapping.
        if (context instanceof Activity) {
            return isActivityDestroyed((Activity) context);
        }

        // Any other wrapper is unwrapped one base context at a time until an Activity or an
        // Application is found.
        if (context instanceof ContextWrapper) {
            return isContextDestroyed(((ContextWrapper) context).getBaseContext());
        }
        // Null and contexts that wrap nothing count as not destroyed.
        return false;
    }


}
