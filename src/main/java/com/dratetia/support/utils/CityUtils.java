package com.dratetia.support.utils;

import android.content.Context;

import com.dratetia.support.location.LocationPrefs;

/**
 * The city the device was last located in.
 */
public final class CityUtils {

    private CityUtils() {
    }

    /** The located city's name, or null before the first fix. */
    public static String getCityName(Context context) {
        return context == null ? null : LocationPrefs.getCityName(context);
    }
}
