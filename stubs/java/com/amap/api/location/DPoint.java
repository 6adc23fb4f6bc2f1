// Stand-in of the outside SDK "AMap location" (com.amap.api.location) for this build: a plain
// latitude/longitude pair.
package com.amap.api.location;

/**
 * A latitude/longitude pair, 0,0 when built without arguments; equality compares both coordinates
 * with Double.compare.
 */
public class DPoint {
    private double latitude;
    private double longitude;

    public DPoint() {
    }

    public DPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DPoint)) return false;
        DPoint p = (DPoint) o;
        return Double.compare(latitude, p.latitude) == 0 && Double.compare(longitude, p.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "DPoint[" + latitude + "," + longitude + "]";
    }
}
