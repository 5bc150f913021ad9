// Stand-in for AMap location 3.x (com.amap.api.location), not served by any registry: a fix from
// Android's LocationManager, with the country and city from the Geocoder when an address was asked.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No location provider is enabled on the device. */
    public static final int ERROR_CODE_FAILURE_NOPROVIDER = 4;
    /** The app lacks the location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String country;
    private String city;

    /**
     * Coordinates stay as Android gives them (WGS-84) in this stub; AMap answers in GCJ-02 inside
     * mainland China.
     */
    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
