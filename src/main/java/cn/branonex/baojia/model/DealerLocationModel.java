/*
 * Holds one dealer's quote and position for a car in a city, and turns the stored latitude and
 * longitude into a distance computed by CommonParams.getDistance. Both distance methods recompute
 * on every call and overwrite the distance field, and no method returns that field without
 * recomputing it. The TYPE_ constants are plain ints, and setType does not check its argument
 * against them.
 */
package cn.branonex.baojia.model;

import android.content.Context;

import com.amap.api.location.DPoint;
import com.dratetia.support.location.CommonParams;

import java.text.DecimalFormat;

public class DealerLocationModel {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_ASK = 1;
    public static final int TYPE_CHANGED = 2;

    private String dealerId;
    private String cityId;
    private String carId;
    private String DealerBizModeName;
    /**
     * Prices are kept as text and are never parsed in this class.
     */
    private String CarVendorPrice, lastMatchPrice;
    private long lastMatchTime;
    private int type;

    private double lat, lng;
    private float distance;

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getDealerBizModeName() {
        return DealerBizModeName;
    }

    public void setDealerBizModeName(String dealerBizModeName) {
        DealerBizModeName = dealerBizModeName;
    }

    public String getCarVendorPrice() {
        return CarVendorPrice;
    }

    public void setCarVendorPrice(String carVendorPrice) {
        CarVendorPrice = carVendorPrice;
    }

    public String getLastMatchPrice() {
        return lastMatchPrice;
    }

    public void setLastMatchPrice(String lastMatchPrice) {
        this.lastMatchPrice = lastMatchPrice;
    }

    public long getLastMatchTime() {
        return lastMatchTime;
    }

    public void setLastMatchTime(long lastMatchTime) {
        this.lastMatchTime = lastMatchTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * 获取距离
     */
    public float getDistance(Context context) {
        // DPoint is built latitude first, then longitude; swapping the two would measure to a
        // different point.
        distance = CommonParams.getInstance(context).getDistance(new DPoint(getLat(), getLng()));
        return distance;
    }

    public String getDistanceString(Context context) {
        distance = CommonParams.getInstance(context).getDistance(new DPoint(getLat(), getLng()));
        // The value is treated as metres. Above 1000 it is shown in km with two decimals, so 1500
        // gives "1.50km". Otherwise the raw float is printed, so 85 gives "85.0m".
        if (distance > 1000) {
            // DecimalFormat follows the default locale, so the separator may be a comma. Exactly
            // 1000 skips this branch and prints "1000.0m", and metre values are not rounded, since
            // the float is printed as Float.toString gives it.
            DecimalFormat df = new DecimalFormat("#.00");
            return df.format(distance / 1000) + "km";
        }
        return distance + "m";
    }

}
