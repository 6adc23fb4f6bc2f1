/*
 * Requests single high-accuracy fixes with address from the AMap client and routes the SDK
 * callback through handle. A successful fix becomes lastLocation, goes to the current listener,
 * and is then written to LocationPrefs; a null or failed fix only notifies the listener. One
 * process-wide instance holds the client, so setListener replaces whoever listened before.
 */
package com.dratetia.support.location;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Asks the location SDK for one fix at a time. A fix is stored in {@link LocationPrefs} and handed
 * to the listener; a failure is reported as {@link LocationListener#onLocationFailed()}.
 */
public final class LocationHelper {

    public interface LocationListener {
        void onLocation(AMapLocation location);

        void onLocationFailed();
    }

    private static LocationHelper instance;

    private final Context context;
    private final AMapLocationClient client;
    private LocationListener listener;
    private AMapLocation lastLocation;

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
        client = new AMapLocationClient(this.context);
        // Once-location makes each start yield a single fix; the address option gives the fix the
        // city code and name that handle stores.
        client.setLocationOption(new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(true)
                .setNeedAddress(true));
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                handle(location);
            }
        });
    }

    /**
     * Synchronized so concurrent first callers share one client; later calls ignore the context
     * they pass.
     */
    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Stopping first restarts a request that is already running instead of leaving it in
        // place.
        client.stopLocation();
        client.startLocation();
    }

    public void startLocation() {
        start();
    }

    public void stop() {
        client.stopLocation();
    }

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * Metres from the last fix to the given latitude and longitude (as text); -1 without a fix or
     * when the text is no number.
     */
    public double distanceTo(String latitude, String longitude) {
        if (lastLocation == null || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return -1;
        }
        try {
            float[] result = new float[1];
            // Location.distanceBetween writes the distance in metres into result[0]; a text such
            // as "abc" throws NumberFormatException and gives -1.
            Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(),
                    Double.parseDouble(latitude), Double.parseDouble(longitude), result);
            return result[0];
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void handle(AMapLocation location) {
        // Read once so the same listener gets this whole callback even if setListener runs
        // meanwhile.
        LocationListener l = listener;
        // A failure leaves lastLocation and the stored values of the previous fix untouched.
        if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            if (l != null) {
                l.onLocationFailed();
            }
            return;
        }
        // The listener sees the previous stored position (read before this one is saved).
        lastLocation = location;
        if (l != null) {
            l.onLocation(location);
        }
        LocationPrefs.putString(context, LocationPrefs.KEY_LAT, String.valueOf(location.getLatitude()));
        LocationPrefs.putString(context, LocationPrefs.KEY_LNG, String.valueOf(location.getLongitude()));
        // Empty city fields leave the previously stored code and name in place.
        if (!TextUtils.isEmpty(location.getCityCode())) {
            LocationPrefs.putString(context, LocationPrefs.KEY_CITY_CODE, location.getCityCode());
        }
        if (!TextUtils.isEmpty(location.getCity())) {
            LocationPrefs.putString(context, LocationPrefs.KEY_CITY_NAME, location.getCity());
        }
    }
}
