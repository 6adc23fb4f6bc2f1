/*
 * All location values live as strings in one private preferences file named by PREFS, read and
 * written through getString and putString. LocationHelper writes them after each successful fix.
 */
package com.dratetia.support.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last location fix, kept in preferences: latitude and longitude (as text), the city's code
 * and name.
 */
public final class LocationPrefs {

    static final String PREFS = "support_location";
    public static final String KEY_LAT = "pre_location_lat";
    public static final String KEY_LNG = "pre_location_lng";
    public static final String KEY_CITY_CODE = "pre_location_city_code";
    public static final String KEY_CITY_NAME = "pre_location_city";

    private LocationPrefs() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return prefs(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // getString right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getCityCode(Context context) {
        // The null default means no fix has stored a city code yet.
        return getString(context, KEY_CITY_CODE, null);
    }

    public static String getCityName(Context context) {
        return getString(context, KEY_CITY_NAME, null);
    }
}
