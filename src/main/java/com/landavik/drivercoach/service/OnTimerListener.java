package com.landavik.drivercoach.service;

/**
 * Gets the elapsed work time, "HH:mm:ss", once a second.
 */
public interface OnTimerListener {

	void onTimer(String timer);
}
