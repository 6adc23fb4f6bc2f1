// Stand-in of the outside SDK "AMap location" (com.amap.api.location) for this build: the request
// options, kept as plain values (the stand-in client reads onceLocation and interval).
package com.amap.api.location;

public class AMapLocationClientOption implements Cloneable {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP, HTTPS }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private long interval = 2000;
    private long httpTimeOut = 30000;
    private boolean needAddress = true;
    private boolean mockEnable;
    private boolean wifiScan = true;
    private boolean locationCacheEnable = true;
    private boolean gpsFirst;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.locationMode = mode; return this; }
    public AMapLocationMode getLocationMode() { return locationMode; }
    public AMapLocationClientOption setOnceLocation(boolean once) { this.onceLocation = once; return this; }
    public boolean isOnceLocation() { return onceLocation; }
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) { this.onceLocationLatest = latest; return this; }
    public boolean isOnceLocationLatest() { return onceLocationLatest; }
    public AMapLocationClientOption setInterval(long interval) { this.interval = interval < 1000 ? 1000 : interval; return this; }
    public long getInterval() { return interval; }
    public AMapLocationClientOption setHttpTimeOut(long timeout) { this.httpTimeOut = timeout; return this; }
    public long getHttpTimeOut() { return httpTimeOut; }
    public AMapLocationClientOption setNeedAddress(boolean need) { this.needAddress = need; return this; }
    public boolean isNeedAddress() { return needAddress; }
    public AMapLocationClientOption setMockEnable(boolean enable) { this.mockEnable = enable; return this; }
    public boolean isMockEnable() { return mockEnable; }
    public AMapLocationClientOption setWifiScan(boolean scan) { this.wifiScan = scan; return this; }
    public boolean isWifiScan() { return wifiScan; }
    /**
     * Sets the same wifiScan flag as setWifiScan, so the later of the two calls wins, unlike the
     * AMap SDK, which keeps active Wi-Fi scanning as a separate option.
     */
    public AMapLocationClientOption setWifiActiveScan(boolean scan) { this.wifiScan = scan; return this; }
    public AMapLocationClientOption setLocationCacheEnable(boolean enable) { this.locationCacheEnable = enable; return this; }
    public boolean isLocationCacheEnable() { return locationCacheEnable; }
    public AMapLocationClientOption setGpsFirst(boolean first) { this.gpsFirst = first; return this; }
    public boolean isGpsFirst() { return gpsFirst; }
    /**
     * Empty in this stub, so the protocol passed in is dropped, unlike the AMap SDK, which sends
     * its location requests over the chosen HTTP or HTTPS.
     */
    public static void setLocationProtocol(AMapLocationProtocol protocol) { }

    @Override
    public AMapLocationClientOption clone() {
        try {
            return (AMapLocationClientOption) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
