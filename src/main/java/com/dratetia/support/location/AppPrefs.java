package com.dratetia.support.location;

import android.content.Context;

import com.amap.api.location.DPoint;

/**
 * The place of the last location fix kept in the location preferences: province, city and
 * district (empty when none was kept).
 */
public final class AppPrefs {
    public static final String KEY_PROVINCE = "pre_location_province";
    public static final String KEY_DISTRICT = "pre_location_district";

    private AppPrefs() {
    }

    public static String getSavedProvince(Context context) {
        return LocationPrefs.getString(context, KEY_PROVINCE, "");
    }

    public static String getSavedCity(Context context) {
        return LocationPrefs.getString(context, LocationPrefs.KEY_CITY_NAME, "");
    }

    public static String getSavedDistrict(Context context) {
        return LocationPrefs.getString(context, KEY_DISTRICT, "");
    }

    /** The last fix's position; 0, 0 when none was kept. */
    public static DPoint getLastLocation(Context context) {
        try {
            return new DPoint(Double.parseDouble(LocationPrefs.getString(context, LocationPrefs.KEY_LAT, "0")),
                    Double.parseDouble(LocationPrefs.getString(context, LocationPrefs.KEY_LNG, "0")));
        } catch (NumberFormatException e) {
            return new DPoint(0, 0);
        }
    }
}
