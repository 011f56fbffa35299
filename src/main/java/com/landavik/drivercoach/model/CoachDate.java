/*
 * A date entry with an int state code, an id, two counts (hasNum and allNum) and a subject.
 * CoachTime collects these in a list.
 */
package com.landavik.drivercoach.model;

public class CoachDate {
	private String date;
	/**
	 * A plain int code that reads 0 until set. Nothing here checks its range.
	 */
	private int state;
	private int id;
	private int hasNum;
	private int allNum;
	private String subject;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHasNum() {
		return hasNum;
	}

	public void setHasNum(int hasNum) {
		this.hasNum = hasNum;
	}

	public int getAllNum() {
		return allNum;
	}

	public void setAllNum(int allNum) {
		this.allNum = allNum;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
