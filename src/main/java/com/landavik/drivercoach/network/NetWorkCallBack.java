package com.landavik.drivercoach.network;

/**
 * Receives the response text of a request on the main thread.
 */
public abstract class NetWorkCallBack<T> {

	public abstract void onComplete(String result);
}
