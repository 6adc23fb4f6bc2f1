/*
 * Stores and reads one car type id for quick price asking in a private preferences file, using the
 * app context from AppConfig.
 */
package cn.branonex.baojia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.baojia.AppConfig;

/**
 * 询问底价的SharePreferences管理类
 */
public class AskPricePrefs {

    private static String prefName = "bj_pref_ask_price";

    public static void saveCarTypeId(String carTypeId) {
        // Without an app context the save is dropped silently.
        if (getAppContext() == null) {
            return;
        }
        SharedPreferences prefs = getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("easy_ask_price_cartype_id", carTypeId);
        // apply writes to disk asynchronously, but the new value is visible to getCarTypeId at
        // once.
        editor.apply();
    }

    public static String getCarTypeId() {
        if (getAppContext() == null) {
            return "";
        }
        SharedPreferences prefs = getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);

        // Returns "" both when nothing was saved and when there is no app context.
        return prefs.getString("easy_ask_price_cartype_id", "");
    }

    private static Context getAppContext() {
        return AppConfig.getCourierClient().getAppContext();
    }
}
