/*
 * The constructor fixes every field and no setters exist, so a changed amount needs a new Report.
 * amount is text and is returned as given.
 */
package com.landavik.drivercoach.model;

public class Report {
	private int id;
	private String title;
	private String amount;
	private int type;

	/**
	 * type 0 is money coming in, 1 is money going out.
	 */
	public Report(int id, String title, String amount, int type) {
		this.id = id;
		this.title = title;
		this.amount = amount;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getAmount() {
		return amount;
	}

	public int getType() {
		return type;
	}
}
