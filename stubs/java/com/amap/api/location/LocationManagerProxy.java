/*
 * Stand-in for the AMap location SDK's LocationManagerProxy, which cannot be had here.
 * A plain local replacement: each request gets one fix, built on the main looper from the
 * platform LocationManager's last known location (GPS, then network) and the platform
 * Geocoder's first address for it.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.List;

public class LocationManagerProxy {

	private static Context sGeoContext;
	private static Geocoder sGeocoder;
	private Context mContext;
	private boolean mGpsEnable = true;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy(Context context) {
		mContext = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext());
	}

	/** The Geocoder the addresses come from, one per application (a test sets its addresses). */
	public static Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (app != sGeoContext) {
			sGeoContext = app;
			sGeocoder = new Geocoder(app);
		}
		return sGeocoder;
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	/** Posts one fix to the listener; the listener is the token removeUpdates cancels by. */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		mHandler.postAtTime(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(lastFix());
			}
		}, listener, SystemClock.uptimeMillis());
	}

	private AMapLocation lastFix() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location location = mGpsEnable ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		Address address = null;
		if (location != null) {
			try {
				List<Address> list = getGeocoder(mContext).getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					address = list.get(0);
				}
			} catch (IOException e) {
				// No address: the fix keeps its coordinates only.
			}
		}
		return new AMapLocation(location, address);
	}

	public void removeUpdates(AMapLocationListener listener) {
		mHandler.removeCallbacksAndMessages(listener);
	}

	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
