/*
 * Persists a single boolean flag, KEY_SHOW_OLD_CAR, in the "common_pref_data" file. The context
 * must be non-null.
 */
package cn.branonex.transfer.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ConnectivityUtils {

    /**
     * 偏好设置储存名
     */
    private static String PREFS_NAME = "common_pref_data";

    public static String KEY_SHOW_OLD_CAR = "PREF_SHOW_OLD_CAR";


    /**
     * The Boolean is unboxed when stored, so null throws. The commit runs synchronously, and its
     * result is discarded.
     */
    public static void setShowOldCar(Context ctx, Boolean areInfoImageShowed) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_SHOW_OLD_CAR, areInfoImageShowed);
        editor.commit();
    }

    /**
     * Returns false until the flag has been set.
     */
    public static boolean isShowOldCar(Context ctx) {
        SharedPreferences mSharedPreferences =
                ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(KEY_SHOW_OLD_CAR, false);
    }

}
