// Stand-in for AMap location 3.x (com.amap.api.location), not served by any registry: receives fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
