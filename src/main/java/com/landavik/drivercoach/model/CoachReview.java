/*
 * A review entry with an int id and four text fields: coach name, date, picture reference and
 * remark. The text fields stay null until set, and nothing here validates them.
 */
package com.landavik.drivercoach.model;

public class CoachReview {
	private int id;
	private String coachName;
	private String date;
	private String pic;
	private String remark;

	public void setId(int id) {
		this.id = id;
	}

	public String getCoachName() {
		return coachName;
	}

	public void setCoachName(String coachName) {
		this.coachName = coachName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
