/*
 * Stores the chosen city code and name, a first-show flag and a city data update time in
 * prefs_transfer_mycity, through the single CityStore instance in store. Every method first swaps
 * a null context for the application context via resolveContext. Writes use apply, so values are
 * visible in memory at once. Reading the city name falls back to a looked-up city, then to a fixed
 * name, when none was saved.
 */
package cn.branonex.transfer.utils.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.transfer.app.CustomApplication;

import com.dratetia.support.utils.CityUtils;
import com.taobao.applink.util.TBAppLinkUtil;

public final class CityPrefs {

    public static final CityStore store = new CityStore();

    public static final class CityStore {
        private CityStore() {
        }

        public final void markFirstShowDone(Context context) {
            SharedPreferences.Editor editor =
                    resolveContext(context).getSharedPreferences("prefs_transfer_mycity", Context.MODE_PRIVATE).edit();
            editor.putBoolean("first_show", false);
            editor.apply();
        }

        public final void saveCity(Context context, String code, String cityName) {
            SharedPreferences.Editor editor =
                    resolveContext(context).getSharedPreferences("prefs_transfer_mycity", Context.MODE_PRIVATE).edit();
            // All three values go through one editor and one apply, so a reader never sees a new
            // code paired with an old name.
            editor.putBoolean("is_selected", true);
            editor.putString("city_code", code);
            editor.putString("city_name", cityName);
            editor.apply();
        }

        public final String getCityName(Context context) {
            SharedPreferences sp =
                    resolveContext(context).getSharedPreferences("prefs_transfer_mycity", Context.MODE_PRIVATE);
            String cityName;
            // The fallback result is only returned, never saved, so the lookup repeats on each
            // call until saveCity stores a name.
            if (TextUtils.isEmpty(sp.getString("city_name", null))) {
                Application application = TBAppLinkUtil.getApplication();
                String prefCity = CityUtils.getCityName(application);
                if (prefCity != null) {
                    cityName = prefCity;
                } else {
                    cityName = "上海";
                }
            } else {
                cityName = sp.getString("city_name", "上海");
            }
            return cityName;
        }

        public final void setCityUpdateTime(Context context, String cityUpdateTime) {
            SharedPreferences.Editor editor =
                    resolveContext(context).getSharedPreferences("prefs_transfer_mycity", Context.MODE_PRIVATE).edit();
            editor.putString("city_data_uptime", cityUpdateTime);
            editor.apply();
        }

        private final Context resolveContext(Context context) {
            if (context == null) {
                context = CustomApplication.getAppContext();
            }
            return context;
        }
    }
}
