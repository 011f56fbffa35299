/*
 * Stand-in for the AMap location SDK's AMapLocationListener, which cannot be had here.
 * A plain local replacement, written from the app's callers.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
