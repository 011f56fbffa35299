/*
 * Clients bind to get a MsgBinder, call getService on it, register a listener and call startTimer.
 * A Runnable then re-posts itself on the Handler every second until endTimer or onDestroy removes
 * it.
 */
package com.landavik.drivercoach.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Counts the time since startTimer and tells the listener each second on the main thread.
 */
public class WorkTimeService extends Service {

	private Handler handler = new Handler();
	private OnTimerListener onTimerListener;
	private long startTime;

	private Runnable tick = new Runnable() {

		@Override
		public void run() {
			// Whole seconds since startTime. For example, 3725 s gives 3725/3600 = 1, 3725/60%60 =
			// 2 and 3725%60 = 5, which formats as 01:02:05.
			long s = (SystemClock.elapsedRealtime() - startTime) / 1000;
			if (onTimerListener != null) {
				onTimerListener.onTimer(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
			}
			// Re-posting keeps the loop alive until removeCallbacks.
			handler.postDelayed(this, 1000);
		}
	};

	public class MsgBinder extends Binder {

		public WorkTimeService getService() {
			return WorkTimeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MsgBinder();
	}

	public void startTimer() {
		startTime = SystemClock.elapsedRealtime();
		// Removing first makes a repeated startTimer restart the count with a single loop.
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	public void endTimer() {
		handler.removeCallbacks(tick);
	}

	public void setOnTimerListener(OnTimerListener onTimerListener) {
		this.onTimerListener = onTimerListener;
	}

	@Override
	public void onDestroy() {
		endTimer();
		super.onDestroy();
	}
}
