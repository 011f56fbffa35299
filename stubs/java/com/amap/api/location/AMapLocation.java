/*
 * Stand-in for the AMap location SDK's AMapLocation, which cannot be had here.
 * A plain local replacement: a platform Location plus the parts of the platform Geocoder's
 * address for it.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {

	private String mProvince, mCity, mDistrict, mStreet;
	private AMapLocException mException;

	/** A null location makes a fix whose error code is not 0. */
	AMapLocation(Location location, Address address) {
		super("lbs");
		mException = new AMapLocException(location == null ? 1 : 0);
		if (location != null) {
			set(location);
		}
		if (address != null) {
			mProvince = address.getAdminArea();
			mCity = address.getLocality();
			mDistrict = address.getSubLocality();
			mStreet = address.getThoroughfare();
		}
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}

	public AMapLocException getAMapException() {
		return mException;
	}
}
