package com.landavik.drivercoach.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

	/**
	 * Compares two yyyy-MM-dd dates: negative when the first is earlier, 0 when equal or when
	 * either is not a date, positive when later.
	 */
	public static int compareDate(String date1, String date2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return sdf.parse(date1).compareTo(sdf.parse(date2));
		} catch (ParseException e) {
			return 0;
		}
	}
}
