/*
 * A serializable class entry with an int id and three text fields: car type, class name and price.
 * It must be Serializable because CoachCard, which is itself Serializable, holds a list of these.
 */
package com.landavik.drivercoach.model;

import java.io.Serializable;

public class ClassStyle implements Serializable {
	private int id;
	private String carType;
	private String className;
	private String price;

	public void setId(int id) {
		this.id = id;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getId() {
		return id;
	}

	public String getCarType() {
		return carType;
	}

	public String getClassName() {
		return className;
	}

	public String getPrice() {
		return price;
	}
}
