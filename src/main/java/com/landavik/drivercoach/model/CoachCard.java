/*
 * A serializable profile card: text fields for the head picture, name, phone, school, places and
 * descriptions, plus three lists of class styles, car pictures and place pictures. Every element
 * type in those lists, ClassStyle and Pic, is Serializable, so the whole card, lists included, can
 * go through Java serialization, for example as a Bundle extra. The setters store the list
 * references they are given, so a caller that later changes its list also changes the card.
 */
package com.landavik.drivercoach.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CoachCard implements Serializable {
	private int id;
	private String openId;
	private String headPic;
	private String name;
	private String phone;
	private String school;
	private String studentPlace;
	private String fanwei;
	private String special;
	private String info;
	private String time;
	private String banner;
	private String content;
	/**
	 * Holds the caller's list itself. It stays null if never set, so readers must check it before
	 * iterating.
	 */
	private ArrayList<ClassStyle> classStyleList;
	private ArrayList<Pic> carPicList;
	private ArrayList<Pic> placePicList;
	/**
	 * A single picture reference kept as text, separate from the two picture lists.
	 */
	private String freePic;

	public void setId(int id) {
		this.id = id;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getStudentPlace() {
		return studentPlace;
	}

	public void setStudentPlace(String studentPlace) {
		this.studentPlace = studentPlace;
	}

	public String getFanwei() {
		return fanwei;
	}

	public void setFanwei(String fanwei) {
		this.fanwei = fanwei;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setClassStyleList(ArrayList<ClassStyle> classStyleList) {
		this.classStyleList = classStyleList;
	}

	public ArrayList<Pic> getCarPicList() {
		return carPicList;
	}

	public void setCarPicList(ArrayList<Pic> carPicList) {
		this.carPicList = carPicList;
	}

	public ArrayList<Pic> getPlacePicList() {
		return placePicList;
	}

	public void setPlacePicList(ArrayList<Pic> placePicList) {
		this.placePicList = placePicList;
	}

	public void setFreePic(String freePic) {
		this.freePic = freePic;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getPhone() {
		return phone;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<ClassStyle> getClassStyleList() {
		return classStyleList;
	}

	public String getFreePic() {
		return freePic;
	}
}
