/*
 * An entry of five text fields: nId, name, phone, date and price. Price stays a string, so callers
 * that sum or compare prices must parse it first.
 */
package com.landavik.drivercoach.model;

public class Lingqu {
	private String nId;
	private String name;
	private String phone;
	private String date;
	private String price;

	public void setnId(String nId) {
		this.nId = nId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getDate() {
		return date;
	}

	public String getPrice() {
		return price;
	}
}
