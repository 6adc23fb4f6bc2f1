/*
 * Reads the stored pay channel string from car_service_pref, returning "" when none is stored; the
 * context must be non-null because it is used directly.
 */
package cn.branonex.transfer.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class CarServicePrefs {

    public static String getPayChannel(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("car_service_pref", Context.MODE_PRIVATE);
        return sharedPreferences.getString("pay_channel", "");
    }
}
