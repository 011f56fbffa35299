/*
 * An item with an id, a title, content and a price. The price is an int, so it holds whole numbers
 * only.
 */
package com.landavik.drivercoach.model;

public class Mall {
	private int id;
	private String title;
	private String content;
	private int price;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
