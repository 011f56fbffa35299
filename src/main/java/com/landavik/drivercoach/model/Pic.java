/*
 * A picture entry made of an int id and a text reference. It is Serializable so that CoachCard's
 * picture lists can be serialized.
 */
package com.landavik.drivercoach.model;

import java.io.Serializable;

public class Pic implements Serializable {
	private int id;
	private String pic;

	public void setId(int id) {
		this.id = id;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}
}
