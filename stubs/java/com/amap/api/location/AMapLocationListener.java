// Stand-in of the outside SDK "AMap location" (com.amap.api.location) for this build: the
// callback that receives each location result (a fix or a failure with its error code).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
