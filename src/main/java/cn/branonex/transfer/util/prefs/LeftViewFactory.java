/*
 * Saves the user's chosen city code and name, a data update time and a first-show flag in the
 * "prefs_transfer_mycity" file. Access goes through the single INSTANCE of the nested helper. Each
 * method routes a null context to the application context. getCityName prefers the saved name,
 * then the location city from AppPrefs, then "上海".
 */
package cn.branonex.transfer.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.transfer.app.CustomApplication;

import com.dratetia.support.prefs.AppPrefs;
import com.taobao.applink.util.TBAppLinkUtil;

public final class LeftViewFactory {
    public static final CityCacheHelper INSTANCE = new CityCacheHelper();

    public static final class CityCacheHelper {
        private final String PREF_INT_HAS_SHOW = "first_show";
        private final String PREF_STRING_CITY_CODE = "city_code";
        private final String PREF_STRING_CITY_DATA_UPTIME = "city_data_uptime";
        private final String PREF_STRING_CITY_NAME = "city_name";

        private CityCacheHelper() {
        }

        /**
         * Sets is_selected together with the code and name in one apply, so all three are written
         * as one edit.
         */
        public final void saveCity(Context context, String cityCode, String cityName) {
            SharedPreferences.Editor editor = contextOrApp(context).getSharedPreferences("prefs_transfer_mycity", 0).edit();
            editor.putBoolean("is_selected", true);
            editor.putString(this.PREF_STRING_CITY_CODE, cityCode);
            editor.putString(this.PREF_STRING_CITY_NAME, cityName);
            editor.apply();
        }

        /**
         * Stores false under "first_show".
         */
        public final void markFirstShowDone(Context context) {
            SharedPreferences.Editor editor = contextOrApp(context).getSharedPreferences("prefs_transfer_mycity", 0).edit();
            editor.putBoolean(this.PREF_INT_HAS_SHOW, false);
            editor.apply();
        }

        public final String getCityName(Context context) {
            SharedPreferences spf = contextOrApp(context).getSharedPreferences("prefs_transfer_mycity", 0);
            // 未保存城市时取定位城市，默认上海
            if (TextUtils.isEmpty(spf.getString(this.PREF_STRING_CITY_NAME, null))) {
                String cityName = AppPrefs.getCityName(TBAppLinkUtil.getApplication());
                // Only null is replaced by "上海"; an empty string from AppPrefs is returned as is.
                if (cityName == null) {
                    cityName = "上海";
                }
                return cityName;
            }
            // The default here cannot take effect, because this line is reached only when a
            // non-empty name is stored.
            String string = spf.getString(this.PREF_STRING_CITY_NAME, "上海");
            return string;
        }

        public final void saveCityDataUptime(Context context, String uptime) {
            SharedPreferences.Editor editor = contextOrApp(context).getSharedPreferences("prefs_transfer_mycity", 0).edit();
            editor.putString(this.PREF_STRING_CITY_DATA_UPTIME, uptime);
            editor.apply();
        }

        /**
         * Returns the given context, or the application context when it is null.
         */
        private final Context contextOrApp(Context context) {
            Context context2;
            if (context != null) {
                context2 = context;
            } else {
                context2 = CustomApplication.getAppContext();
            }
            return context2;
        }
    }
}
