// Stand-in for the closed AMap location SDK: told of a location.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
