/*
 * A heading pair of two strings, a time and a week, set and read back unchanged.
 */
package com.landavik.drivercoach.model;

public class TimeTitle {
	private String time;
	private String week;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
