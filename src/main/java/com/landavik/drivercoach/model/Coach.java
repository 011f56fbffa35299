/*
 * A mutable coach record filled field by field through its setters. Only id and name can be read
 * back through methods here. The other fields keep Java defaults (0, 0.0 or null) until their
 * setters run.
 */
package com.landavik.drivercoach.model;

public class Coach {
	/**
	 * The numeric id, kept apart from the text coachId below.
	 */
	private int id;
	private String coachId;
	private String subject;
	private int teachNum;
	private int teachYear;
	private int star;
	private String name;
	private String iconpath;
	private String home;
	private int schoolId;
	private String phone;
	/**
	 * per is a double, unlike the int counters above, so it can hold fractional values.
	 */
	private double per;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCoachId(String coachId) {
		this.coachId = coachId;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTeachNum(int teachNum) {
		this.teachNum = teachNum;
	}

	public void setTeachYear(int teachYear) {
		this.teachYear = teachYear;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPer(double per) {
		this.per = per;
	}
}
