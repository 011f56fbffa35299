/*
 * Stand-in for the AMap location SDK's error holder, which cannot be had here.
 * A plain local replacement: 0 means a usable fix.
 */
package com.amap.api.location;

public class AMapLocException {

	private int mErrorCode;

	AMapLocException(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
