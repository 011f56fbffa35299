/*
 * A school as an id and a name, both set and read back unchanged.
 */
package com.landavik.drivercoach.model;

public class School {
	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
