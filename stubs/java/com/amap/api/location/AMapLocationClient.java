// Stand-in for AMap location 3.x (com.amap.api.location), not served by any registry: locates
// through Android's LocationManager (GPS and network, as Hight_Accuracy does), so the host's
// location is the fix; results reach the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    /** A last-known fix younger than this answers a once-latest request. */
    private static final long LATEST_MAX_AGE_MS = 2 * 60 * 1000;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!started) return;
            if (option.onceLocation) stopLocation();
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        List<String> providers = Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
        try {
            if (option.onceLocation && option.onceLocationLatest) {
                Location latest = null;
                for (String provider : providers) {
                    Location last = manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
                    if (last != null && (latest == null || last.getTime() > latest.getTime())) latest = last;
                }
                if (latest != null && System.currentTimeMillis() - latest.getTime() < LATEST_MAX_AGE_MS) {
                    stopLocation();
                    deliver(latest);
                    return;
                }
            }
            boolean requested = false;
            for (String provider : providers) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
                    requested = true;
                }
            }
            if (!requested) fail(AMapLocation.ERROR_CODE_FAILURE_NOPROVIDER);
        } catch (SecurityException e) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void fail(int errorCode) {
        stopLocation();
        AMapLocation result = new AMapLocation(LocationManager.NETWORK_PROVIDER);
        result.setErrorCode(errorCode);
        post(result);
    }

    /** Looks the address up off the main thread when asked, then hands the fix to the listener. */
    private void deliver(Location location) {
        final AMapLocation result = new AMapLocation(location);
        // With no Geocoder on the device, this stub gives no country or city; AMap fills them from
        // its own service.
        if (!option.needAddress || !Geocoder.isPresent()) {
            post(result);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(result.getLatitude(), result.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        result.setCountry(address.getCountryName());
                        result.setCity(address.getLocality() != null ? address.getLocality() : address.getAdminArea());
                    }
                } catch (Exception e) {
                    // No address: the fix is still delivered, without country and city.
                }
                post(result);
            }
        }).start();
    }

    private void post(final AMapLocation result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(result);
            }
        });
    }
}
