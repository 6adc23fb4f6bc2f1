package com.dratetia.support.location;

import android.content.Context;

/**
 * The last location fix as stored in {@link LocationPrefs}: its city and, as the push service
 * takes it for the "GAODE" source, the location SDK's city code.
 */
public final class LocationUtils {

    private final Context context;

    private LocationUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationUtils getNewInstance(Context context) {
        return new LocationUtils(context);
    }

    /** The located city's name, or null before the first fix. */
    public String getLocCity() {
        return LocationPrefs.getCityName(context);
    }

    public static String getGaodeLocation(Context context) {
        return context == null ? null : LocationPrefs.getCityCode(context);
    }
}
