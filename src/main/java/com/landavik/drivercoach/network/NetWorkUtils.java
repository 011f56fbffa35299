/*
 * Turns a RestEntity into a Volley StringRequest and queues it on InitVolley's queue, so
 * InitVolley.init must have run first. On success the body text goes to the callback on the main
 * thread. checkNet separately reports whether an active network is connected.
 */
package com.landavik.drivercoach.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Sends a RestEntity through Volley and hands the response text to the callback on the main
 * thread. A failed request is only logged; its callback is not called.
 */
public class NetWorkUtils {

	private static NetWorkUtils instance;

	/**
	 * Created on first call. The class has no fields, so one instance serves every request.
	 */
	public static NetWorkUtils getInstance() {
		if (instance == null) {
			instance = new NetWorkUtils();
		}
		return instance;
	}

	public void work(final RestEntity entity, final NetWorkCallBack<BaseResult> callBack) {
		// Type 1 maps to POST, and every other value, 0 included, becomes GET.
		int method = entity.getType() == 1 ? Request.Method.POST : Request.Method.GET;
		StringRequest request = new StringRequest(method, entity.getUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				callBack.onComplete(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("NetWorkUtils", entity.getUrl() + " " + error);
			}
		}) {

			// Volley calls this to build the form body. A null map, as from the two-argument
			// RestEntity constructor, means no parameters are sent.
			@Override
			protected Map<String, String> getParams() {
				return entity.getParams();
			}
		};
		InitVolley.getInstance().getRequestQueue().add(request);
	}

	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the result is null and the method returns false. A network that
		// is listed but not connected also gives false.
		return info != null && info.isConnected();
	}
}
