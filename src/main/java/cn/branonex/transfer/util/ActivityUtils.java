/*
 * Reports whether an activity, or the activity hosting a support fragment, should be treated as
 * gone, with null counting as gone.
 */
package cn.branonex.transfer.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;

public class ActivityUtils {

    /**
     * {@link Activity#isDestroyed()}
     */
    public static boolean isActivityDestroyed(Activity context) {
        if (context == null) {
            return true;
        }
        // Finishing counts as destroyed too; isDestroyed is checked only from API 17, where it
        // exists, so older devices rely on isFinishing alone.
        boolean destroyed = context.isFinishing();
        if (Build.VERSION.SDK_INT >= 17) {
            destroyed = destroyed || context.isDestroyed();
        }
        return destroyed;
    }

    public static boolean isFragmentDestroyed(Fragment fragment) {
        if (fragment == null) {
            return true;
        }
        // A fragment not attached to an activity reports destroyed.
        if (fragment.getActivity() == null) {
            return true;
        }
        return isActivityDestroyed(fragment.getActivity());
    }
}
