/*
 * A serializable student record: id, name, phone and subject, paired int counters for two
 * subjects, stop settings, model, total, remark and booking data. Because it is Serializable, it
 * can be passed between screens in a Bundle. Every accessor is a plain field read or write with no
 * checks.
 */
package com.landavik.drivercoach.model;

import java.io.Serializable;

public class StudentManager implements Serializable {
	private int id;
	private String name;
	private String phone;
	private String subject;
	/**
	 * Each counter has a matching Max field: subject2 with subject2Max, subject3 with subject3Max,
	 * and the two Min fields with their MinMax fields. No code here keeps a value at or below its
	 * Max.
	 */
	private int subject2;
	private int subject2Max;
	private int subject3;
	private int subject3Max;
	private int subject2Min;
	private int subject2MinMax;
	private int subject3Min;
	private int subject3MinMax;
	/**
	 * One stop setting spread across an int state, an int hour and a text time.
	 */
	private int stopState;
	private int stopHour;
	private String stopTime;
	private int model;
	private int total;
	private String remark;
	/**
	 * book2Price, style and bookTime have getters but no setters in this class. They keep 0 or
	 * null unless something else sets them, such as deserialization.
	 */
	private int book2Price;
	private String style;
	private String bookTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getSubject2() {
		return subject2;
	}

	public void setSubject2(int subject2) {
		this.subject2 = subject2;
	}

	public int getSubject2Max() {
		return subject2Max;
	}

	public void setSubject2Max(int subject2Max) {
		this.subject2Max = subject2Max;
	}

	public int getSubject3() {
		return subject3;
	}

	public void setSubject3(int subject3) {
		this.subject3 = subject3;
	}

	public int getSubject3Max() {
		return subject3Max;
	}

	public void setSubject3Max(int subject3Max) {
		this.subject3Max = subject3Max;
	}

	public int getSubject2Min() {
		return subject2Min;
	}

	public void setSubject2Min(int subject2Min) {
		this.subject2Min = subject2Min;
	}

	public int getSubject2MinMax() {
		return subject2MinMax;
	}

	public void setSubject2MinMax(int subject2MinMax) {
		this.subject2MinMax = subject2MinMax;
	}

	public int getSubject3Min() {
		return subject3Min;
	}

	public void setSubject3Min(int subject3Min) {
		this.subject3Min = subject3Min;
	}

	public int getSubject3MinMax() {
		return subject3MinMax;
	}

	public void setSubject3MinMax(int subject3MinMax) {
		this.subject3MinMax = subject3MinMax;
	}

	public int getStopState() {
		return stopState;
	}

	public void setStopState(int stopState) {
		this.stopState = stopState;
	}

	public void setStopHour(int stopHour) {
		this.stopHour = stopHour;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getBook2Price() {
		return book2Price;
	}

	public String getStyle() {
		return style;
	}

	public String getBookTime() {
		return bookTime;
	}
}
