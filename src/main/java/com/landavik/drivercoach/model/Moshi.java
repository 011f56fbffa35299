/*
 * A record for a city and province with an int moshi code, three int miss counters (missDays,
 * missNum and missDongjie) and missRules as text. The int fields read 0 until set.
 */
package com.landavik.drivercoach.model;

public class Moshi {
	private String city;
	private String province;
	private int moshi;
	private int missDays;
	private int missNum;
	private int missDongjie;
	private String missRules;

	public void setCity(String city) {
		this.city = city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setMoshi(int moshi) {
		this.moshi = moshi;
	}

	public void setMissDays(int missDays) {
		this.missDays = missDays;
	}

	public void setMissNum(int missNum) {
		this.missNum = missNum;
	}

	public void setMissDongjie(int missDongjie) {
		this.missDongjie = missDongjie;
	}

	public void setMissRules(String missRules) {
		this.missRules = missRules;
	}
}
