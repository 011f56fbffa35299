package com.landavik.drivercoach;

import android.app.Application;

import com.landavik.drivercoach.network.InitVolley;

import java.util.HashMap;

/**
 * The application: a global key/value store shared by all screens, and the Volley set-up.
 */
public class App extends Application {

	private static final HashMap<String, Object> map = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		// A new process starts with an empty store.
		map.clear();
		InitVolley.init(this);
	}

	public static Object get(String key) {
		return map.get(key);
	}

	public static void put(String key, Object value) {
		map.put(key, value);
	}
}
