/*
 * Holds a serviceNum count and two double totals, shouru and zhichu. All three read 0 until their
 * setters run.
 */
package com.landavik.drivercoach.model;

public class Income {
	private int serviceNum;
	private double shouru;
	private double zhichu;

	public int getServiceNum() {
		return serviceNum;
	}

	public void setServiceNum(int serviceNum) {
		this.serviceNum = serviceNum;
	}

	public double getShouru() {
		return shouru;
	}

	public void setShouru(double shouru) {
		this.shouru = shouru;
	}

	public double getZhichu() {
		return zhichu;
	}

	public void setZhichu(double zhichu) {
		this.zhichu = zhichu;
	}
}
