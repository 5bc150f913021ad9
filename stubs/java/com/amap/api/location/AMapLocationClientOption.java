// Stand-in for AMap location 3.x (com.amap.api.location), not served by any registry: how the
// client locates.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /**
         * AMap also has Battery_Saving and Device_Sensors modes, which this stub lacks.
         */
        Hight_Accuracy
    }

    boolean onceLocation;
    boolean onceLocationLatest;
    long interval = 2000;
    boolean needAddress = true;

    /** Hight_Accuracy, the only mode, locates by GPS and network both. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    /** With once location: a recent last-known fix is answered at once instead of waiting for a new one. */
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        onceLocationLatest = latest;
        return this;
    }

    public AMapLocationClientOption setInterval(long millis) {
        interval = millis;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }
}
