package com.dratetia.support.location;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

/**
 * The user's last known position (kept in LocationPrefs) and distances from it.
 */
public final class CommonParams {

    private final Context context;

    private CommonParams(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CommonParams getInstance(Context context) {
        return new CommonParams(context);
    }

    /** Metres from the user's last position to point; 0 when no position is known. */
    public float getDistance(DPoint point) {
        String lat = LocationPrefs.getString(context, LocationPrefs.KEY_LAT, null);
        String lng = LocationPrefs.getString(context, LocationPrefs.KEY_LNG, null);
        if (point == null || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return 0;
        }
        try {
            return CoordinateConverter.calculateLineDistance(
                    new DPoint(Double.parseDouble(lat), Double.parseDouble(lng)), point);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
