package com.landavik.drivercoach.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

public class MessageUtil {

	/**
	 * Sends a message with the given what, carrying value under key in its data.
	 */
	public static void sendMessage(Handler handler, int what, String key, Serializable value) {
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putSerializable(key, value);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
