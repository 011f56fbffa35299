package com.landavik.drivercoach.network;

import java.util.HashMap;

/**
 * A request: type 0 is a GET of the full URL, type 1 a POST of the form map to the URL.
 */
public class RestEntity {

	private int type;
	private String url;
	private HashMap<String, String> params;

	public RestEntity(int type, String url) {
		this(type, url, null);
	}

	public RestEntity(int type, String url, HashMap<String, String> params) {
		this.type = type;
		this.url = url;
		this.params = params;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public HashMap<String, String> getParams() {
		return params;
	}
}
