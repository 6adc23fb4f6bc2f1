/*
 * Treats an activity as dead when it is null or finishing, and also when it is destroyed on API 17
 * and above, where isDestroyed is checked.
 */
package cn.branonex.baojia.utils;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {
    public static boolean isActivityDead(Activity activity) {
        if (activity == null) {
            return true;
        }
        boolean isFinishing = activity.isFinishing();
        if (Build.VERSION.SDK_INT >= 17) {
            return isFinishing || activity.isDestroyed();
        } else {
            return isFinishing;
        }
    }

    /** The same check under the names the screens call it by. */
    public static boolean isActivityDestroyed(Activity activity) {
        return isActivityDead(activity);
    }

    public static boolean isFinished(Activity activity) {
        return isActivityDead(activity);
    }
}
