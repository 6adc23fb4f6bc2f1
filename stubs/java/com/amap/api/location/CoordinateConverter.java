// Stand-in of the outside SDK "AMap location" (com.amap.api.location) for this build: only the
// distance between two points (great-circle distance in metres on a 6371 km sphere).
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {
    private static final double EARTH_RADIUS_M = 6371000.0;

    public CoordinateConverter(Context context) {
    }

    public static float calculateLineDistance(DPoint a, DPoint b) {
        if (a == null || b == null) {
            return 0f;
        }
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }
}
