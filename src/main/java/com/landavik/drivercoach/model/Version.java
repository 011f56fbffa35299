/*
 * Update information: id, version text, a url, detail, an int versionCode, update text, a name and
 * an imperative code. versionCode is an int and can be compared numerically, unlike the version
 * string.
 */
package com.landavik.drivercoach.model;

public class Version {
	private int id;
	private String version;
	private String url;
	private String detail;
	private int versionCode;
	private String update;
	private String name;
	private int imperative;

	public void setId(int id) {
		this.id = id;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImperative(int imperative) {
		this.imperative = imperative;
	}

	public String getUrl() {
		return url;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getUpdate() {
		return update;
	}

	public String getName() {
		return name;
	}
}
