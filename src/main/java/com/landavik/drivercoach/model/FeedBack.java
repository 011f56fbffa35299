/*
 * A feedback entry with an id, a title, content and two time strings. The times are stored exactly
 * as the text that was set.
 */
package com.landavik.drivercoach.model;

public class FeedBack {
	private int id;
	private String title;
	private String content;
	private String time;
	private String feedbackTime;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setFeedbackTime(String feedbackTime) {
		this.feedbackTime = feedbackTime;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
