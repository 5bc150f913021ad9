/*
 * Wraps an AMap location client set up for a single high-accuracy fix that includes address data.
 * The constructor builds and configures the client, and startLocation requests the fix. The inner
 * callback stores a successful fix's coordinates, country and city through PrefUtils. It then
 * passes every result to the optional listener, including failed and null ones. stopLocation
 * destroys the client.
 */
package com.welsalia.trip.common.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.utils.LogCat;
import com.talnetor.androidutils.utils.PrefUtils;

public class GetGPS {
	
	private AMapLocationClientOption mOption;
	private AMapLocationClient mLocationClient;
	public LocationListener mLocationListener;
	
	public GetGPS() {
		mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mOption.setOnceLocation(true);
		mOption.setOnceLocationLatest(true);
		mOption.setInterval(1000);
		mOption.setNeedAddress(true);
		// The client is built on the application context, so it does not hold on to any activity.
		mLocationClient = new AMapLocationClient(TalneTorApplication.getAppContext());
		mLocationClient.setLocationOption(mOption);
		mLocationClient.setLocationListener(new LocationCallback());
	}
	

	public void startLocation() {
		if (mLocationClient != null) {
			mLocationClient.startLocation();
		}
	}

	public void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			// With the client nulled, later start and stop calls do nothing; a new GetGPS is
			// needed to locate again.
			mLocationClient = null;
			mOption = null;
		}
	}

	// 定位结果回调
	public interface LocationListener {
		void onLocationChanged(AMapLocation aMapLocation);
	}

	public void setOnLocationListener(LocationListener l) {
		this.mLocationListener = l;
	}

	class LocationCallback implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				// Error code 0 means success; only then are the values saved, with the coordinates
				// stored as strings.
				if (location.getErrorCode() == 0) {
					LogCat.d("location", "  map =============latitude = " + location.getLatitude());
					LogCat.d("location", "  map =============longitude = " + location.getLongitude());
					LogCat.d("location", "  map =============longitude = " + location.getCountry());
					LogCat.d("location", "  map =============location.getCity() = " + location.getCity());
					PrefUtils.setLocationInfo(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), location.getCountry(), location.getCity());
				}
			}
			// Called even for null or failed results, so the listener must check the location and
			// its error code itself.
			if (mLocationListener != null) {
				mLocationListener.onLocationChanged(location);
			}
		}
	}
}
