/*
 * A serializable order record: text identifiers and times, student name, type, subject and phone,
 * a double price, and several int ids and codes. Because it is Serializable, an order can be put
 * into a Bundle and handed to another screen. Its methods are plain get and set pairs with no
 * checks, so null text and 0 codes pass straight through.
 */
package com.landavik.drivercoach.model;

import java.io.Serializable;

public class Order implements Serializable {
	private int id;
	private String orderId;
	/**
	 * bookingTime, date and time are three separate strings. Nothing here parses them or checks
	 * them against each other.
	 */
	private String bookingTime;
	private String date;
	private String time;
	private String studentName;
	private String type;
	private String subject;
	private String phone;
	/**
	 * price is a double here, while other prices in this package are strings or ints, so combining
	 * them needs conversion.
	 */
	private double price;
	private int xid;
	private int jid;
	/**
	 * isJiaoReview is an int rather than a boolean and reads 0 until set. The same holds for state
	 * and mokuai.
	 */
	private int isJiaoReview;
	private int state;
	private int mokuai;
	private String jiaxiaoBianhao;
	private String coachName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getBookingTime() {
		return bookingTime;
	}

	public void setBookingTime(String bookingTime) {
		this.bookingTime = bookingTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getXid() {
		return xid;
	}

	public void setXid(int xid) {
		this.xid = xid;
	}

	public void setJid(int jid) {
		this.jid = jid;
	}

	public int getIsJiaoReview() {
		return isJiaoReview;
	}

	public void setIsJiaoReview(int isJiaoReview) {
		this.isJiaoReview = isJiaoReview;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getMokuai() {
		return mokuai;
	}

	public void setMokuai(int mokuai) {
		this.mokuai = mokuai;
	}

	public String getJiaxiaoBianhao() {
		return jiaxiaoBianhao;
	}

	public void setJiaxiaoBianhao(String jiaxiaoBianhao) {
		this.jiaxiaoBianhao = jiaxiaoBianhao;
	}

	public String getCoachName() {
		return coachName;
	}

	public void setCoachName(String coachName) {
		this.coachName = coachName;
	}
}
