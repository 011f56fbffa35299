/*
 * A started service that turns one AMap location callback into App entries and an optional upload.
 * onStartCommand must run first, because onLocationChanged uses the proxy it creates. The upload
 * goes through NetInterface to build the request and NetWorkUtils to send it, using a Mine taken
 * from App.
 */
package com.landavik.drivercoach.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.landavik.drivercoach.App;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;

/**
 * Asks for one location fix. A good fix puts "province", "city" and "district" into App and is
 * sent to the server for the signed-in coach. With or without a fix the service then stops.
 */
public class LocationService extends Service implements AMapLocationListener {

	private LocationManagerProxy mLocationManagerProxy;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		// With START_NOT_STICKY, the system does not restart the service if the process is killed,
		// so no new request is made.
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null location or a non-zero error code skips the store and the upload, but still
		// reaches the cleanup below.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			App.put("province", amapLocation.getProvince());
			App.put("city", amapLocation.getCity());
			App.put("district", amapLocation.getDistrict());
			Mine mine = (Mine) App.get("mine");
			// A missing Mine or a uid of 0 means nothing is sent.
			if (mine != null && mine.getUid() != 0) {
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().setLocation(mine.getUid(), amapLocation.getLongitude(),
								amapLocation.getLatitude()), locationCallBack);
			}
		}
		// Cleanup runs after the first callback whatever its outcome, so each start handles only
		// one result.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		stopSelf();
	}

	/**
	 * The upload's response is ignored. A failed upload is only logged by NetWorkUtils.
	 */
	private NetWorkCallBack<BaseResult> locationCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
		}
	};

	/**
	 * The listener interface also requires the platform Location callbacks. They are left empty,
	 * and only the AMapLocation callback does work.
	 */
	@Override
	public void onLocationChanged(Location location) {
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
}
