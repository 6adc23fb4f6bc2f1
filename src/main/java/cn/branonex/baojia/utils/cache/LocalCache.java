package cn.branonex.baojia.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.support.courier.CourierManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The new-car module's data cached for the day (the price cuts of the home page): it is loaded
 * again on the first start of each day.
 */
public final class LocalCache {

    private static final String PREFS = "bj_local_cache";
    private static final String KEY_DAY = "loaded_day";
    public static final String KEY_DEPRECIATE = "depreciate_main";

    private LocalCache() {
    }

    private static SharedPreferences prefs() {
        Context context = CourierManager.getInstance().getConfig().getContext();
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** True when nothing was loaded yet today. */
    public static boolean isNeedUpdate() {
        return !today().equals(prefs().getString(KEY_DAY, null));
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).putString(KEY_DAY, today()).apply();
    }

    public static String get(String key) {
        return prefs().getString(key, null);
    }
}
