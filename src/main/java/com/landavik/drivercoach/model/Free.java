/*
 * A serializable record with an id, a name, a num count, an end time, two prices, class and car
 * style, an add time, a state code and yiling. Prices and times are kept as strings, so any
 * arithmetic or date comparison needs parsing by the caller. Because it is Serializable, an
 * instance can be passed between screens in a Bundle.
 */
package com.landavik.drivercoach.model;

import java.io.Serializable;

public class Free implements Serializable {
	private int id;
	private String name;
	private int num;
	private String endTime;
	private String price;
	private String bookPrice;
	private String classStyle;
	private String carStyle;
	private String addTime;
	/**
	 * state and yiling are int codes that read 0 until set, with no range check.
	 */
	private int state;
	private int yiling;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setBookPrice(String bookPrice) {
		this.bookPrice = bookPrice;
	}

	public void setClassStyle(String classStyle) {
		this.classStyle = classStyle;
	}

	public void setCarStyle(String carStyle) {
		this.carStyle = carStyle;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setYiling(int yiling) {
		this.yiling = yiling;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getPrice() {
		return price;
	}

	public String getBookPrice() {
		return bookPrice;
	}

	public String getClassStyle() {
		return classStyle;
	}

	public String getCarStyle() {
		return carStyle;
	}

	public int getState() {
		return state;
	}

	public int getYiling() {
		return yiling;
	}
}
