/*
 * Keeps one-shot tip flags, plus the last checked car's name and id, in the private "baojia_tips"
 * preferences file. Each consume method reads a flag and resets it to false in the same call. So a
 * true result comes back at most once each time the flag is set to true.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TipsPrefs {

    /**
     * 是否第一次显示保值率提示
     */
    public static boolean consumeFirstDepreciateTip(Context context) {
        final SharedPreferences pref = context.getSharedPreferences("baojia_tips", Context.MODE_PRIVATE);
        final boolean result = pref.getBoolean("pref_first_depreciate_tip", false);
        if (result) {
            final SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("pref_first_depreciate_tip", false);
            edit.commit();
        }
        return result;
    }


    /**
     * 设置保值率提示显示过
     */
    public static void setFirstDepreciateTipShown(Context context) {
        final SharedPreferences pref = context.getSharedPreferences("baojia_tips", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        // Storing true arms consumeFirstDepreciateTip for exactly one true result.
        edit.putBoolean("pref_first_depreciate_tip", true);
        edit.commit();
    }


    /**
     * 是否第一次询底价
     */
    public static boolean consumeFirstEnterAskTip(Context context) {
        final SharedPreferences pref = context.getSharedPreferences("baojia_tips", Context.MODE_PRIVATE);
        // Defaults to true, so the very first call returns true and stores false; nothing here
        // sets it back to true.
        final boolean result = pref.getBoolean("pref_first_enter_ask_tip", true);
        if (result) {
            final SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("pref_first_enter_ask_tip", false);
            edit.commit();
        }
        return result;
    }

    public static void setLastCheckCarName(Context context, String carName) {
        // apply writes asynchronously; the name and id are stored independently of each other.
        context.getSharedPreferences("baojia_tips", Context.MODE_PRIVATE).edit().putString("pref_last_check_car_name", carName).apply();
    }

    public static String getLastCheckCarName(Context context) {
        // Returns an empty string when never set or after clearLastCheckCar.
        return context.getSharedPreferences("baojia_tips", Context.MODE_PRIVATE).getString("pref_last_check_car_name", "");
    }

    public static void setLastCheckCarId(Context context, String carId) {
        context.getSharedPreferences("baojia_tips", Context.MODE_PRIVATE).edit().putString("pref_last_check_car_id", carId).apply();
    }

    public static String getLastCheckCarId(Context context) {
        return context.getSharedPreferences("baojia_tips", Context.MODE_PRIVATE).getString("pref_last_check_car_id", "");
    }


    public static void clearLastCheckCar(Context context){
        // Both keys are removed in a single edit.
        context.getSharedPreferences("baojia_tips", Context.MODE_PRIVATE).edit().remove("pref_last_check_car_name").remove("pref_last_check_car_id").apply();
    }

}
