/*
 * A message with an id, title, content, an icon path and a url. Id, title and content are readable
 * through getters, and all five are stored as given.
 */
package com.landavik.drivercoach.model;

public class Message {
	private int id;
	private String title;
	private String content;
	private String iconPath;
	private String url;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
