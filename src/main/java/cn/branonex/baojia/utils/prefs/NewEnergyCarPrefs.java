/*
 * Holds the selected city for new energy cars in the prefs_newenergycar_mycity file, reached
 * through the single static CityStore instance. saveCity writes the code and name together with an
 * is_selected flag. getCityCode and getCityName read them back with defaults, and two more setters
 * record a data update time and a first-show flag. Every method opens the same file with mode 0,
 * the private mode, and throws through Intrinsics if context is null.
 */
package cn.branonex.baojia.utils.prefs;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新能源车型的SharePreferences管理类
 */

public final class NewEnergyCarPrefs {
    /**
     * The only way in from outside, since CityStore's no-argument constructor is private; the
     * marker argument is ignored.
     */
    public static final CityStore instance = new CityStore(null);

    public static final class CityStore {
        private final Context asContext(Context context) {
            // Returns the argument unchanged; every method passes its context through here before
            // opening preferences.
            return context;
        }


        public final String getCityCode(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Falls back to 010 when no city was saved.
            String cityCode = asContext(context).getSharedPreferences("prefs_newenergycar_mycity", Context.MODE_PRIVATE).getString("city_code", "010");
            Intrinsics.checkExpressionValueIsNotNull(cityCode, "spf.getString(PREF_STRING_CITY_CODE, \"010\")");
            return cityCode;
        }

        public final String getCityName(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Falls back to 北京 until saveCity has run.
            String cityName = asContext(context).getSharedPreferences("prefs_newenergycar_mycity", Context.MODE_PRIVATE).getString("city_name", "北京");
            Intrinsics.checkExpressionValueIsNotNull(cityName, "spf.getString(PREF_STRING_CITY_NAME, \"北京\")");
            return cityName;
        }

        private CityStore() {
        }

        public CityStore(DefaultConstructorMarker marker) {
            this();
        }

        public final void saveCity(Context context, String cityCode, String cityName) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            SharedPreferences.Editor editor = asContext(context).getSharedPreferences("prefs_newenergycar_mycity", Context.MODE_PRIVATE).edit();
            // All three values go through one editor and one apply, so a reader never sees a new
            // code alongside an old name.
            editor.putBoolean("is_selected", true);
            editor.putString("city_code", cityCode);
            editor.putString("city_name", cityName);
            editor.apply();
        }

        public final void saveCityDataTime(Context context, String uptime) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            SharedPreferences.Editor editor = asContext(context).getSharedPreferences("prefs_newenergycar_mycity", Context.MODE_PRIVATE).edit();
            // uptime is stored exactly as given, with no parsing.
            editor.putString("city_data_uptime", uptime);
            editor.apply();
        }

        public final void markFirstShowDone(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            SharedPreferences.Editor editor = asContext(context).getSharedPreferences("prefs_newenergycar_mycity", Context.MODE_PRIVATE).edit();
            // Only ever sets first_show to false; no method here sets it back.
            editor.putBoolean("first_show", false);
            editor.apply();
        }
    }
}
