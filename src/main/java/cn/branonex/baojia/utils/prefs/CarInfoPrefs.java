/*
 * Stores one boolean under carinfo_loan_btn_show_statue in the bj_pref_car_info private
 * preferences file. Nothing is written when AppConfig has no context.
 */
package cn.branonex.baojia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.baojia.AppConfig;

public class CarInfoPrefs {
    private static String prefName = "bj_pref_car_info";

    public static void saveLoanButtonShown(boolean shown) {
        if (getAppContext() == null) {
            return;
        }
        SharedPreferences prefs = getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("carinfo_loan_btn_show_statue", shown);
        editor.apply();
    }

    private static Context getAppContext() {
        return AppConfig.getCourierClient().getAppContext();
    }
}
