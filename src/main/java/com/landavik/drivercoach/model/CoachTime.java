/*
 * Pairs a time string with a list of CoachDate entries, keeping the list reference as given.
 */
package com.landavik.drivercoach.model;

import java.util.ArrayList;

public class CoachTime {
	private String time;
	private ArrayList<CoachDate> coachDateList;

	public void setTime(String time) {
		this.time = time;
	}

	public void setCoachDateList(ArrayList<CoachDate> coachDateList) {
		this.coachDateList = coachDateList;
	}
}
