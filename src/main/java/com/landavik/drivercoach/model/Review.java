/*
 * A review with an id, an int star, a time string and content text. star takes whatever int is
 * set, with no range check here.
 */
package com.landavik.drivercoach.model;

public class Review {
	private int id;
	private int star;
	private String time;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
