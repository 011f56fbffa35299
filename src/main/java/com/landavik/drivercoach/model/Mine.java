/*
 * A profile record that LocationService reads from App under the key "mine". There it uses
 * getUid() and sends a location only when uid is not 0. It is Serializable, so it can also travel
 * in a Bundle. Its fields mix int counts and codes, double rates and text such as name, phone and
 * icon path.
 */
package com.landavik.drivercoach.model;

import java.io.Serializable;

public class Mine implements Serializable {
	/**
	 * uid keeps its default of 0 until set. LocationService skips its upload while it is 0, so a
	 * real id must be set first.
	 */
	private int uid;
	private String name;
	private String telphone;
	private int free;
	private int ebi;
	private int price;
	private int sex;
	private int score;
	/**
	 * star is a double here, unlike the int star of Coach and Review, so it can hold fractional
	 * values.
	 */
	private double star;
	private double judanlv;
	private int jiedannum;
	private double ticheng;
	private String iconPath;
	private int schoolId;
	/**
	 * workState and cityid are plain int codes that read 0 until set.
	 */
	private int workState;
	private int cityid;
	private String authority;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public void setFree(int free) {
		this.free = free;
	}

	public void setEbi(int ebi) {
		this.ebi = ebi;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public double getStar() {
		return star;
	}

	public void setStar(double star) {
		this.star = star;
	}

	public void setJudanlv(double judanlv) {
		this.judanlv = judanlv;
	}

	public int getJiedannum() {
		return jiedannum;
	}

	public void setJiedannum(int jiedannum) {
		this.jiedannum = jiedannum;
	}

	public void setTicheng(double ticheng) {
		this.ticheng = ticheng;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public int getWorkState() {
		return workState;
	}

	public void setWorkState(int workState) {
		this.workState = workState;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public int getCityid() {
		return cityid;
	}

	public double getTicheng() {
		return ticheng;
	}
}
