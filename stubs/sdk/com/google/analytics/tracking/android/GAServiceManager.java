/*
 * Stand-in for the analytics SDK class com.google.analytics.tracking.android.GAServiceManager
 * (no registry serves it).
 * An analytics SDK stand-in: writes each call to the log and sends nothing. Only the members the
 * app calls (ptv.analytics.googleanalytics.GooglelyticsLogger) are here.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {

	private static final String TAG = "GAServiceManager";

	private static GAServiceManager mInstance;

	private GAServiceManager() {
	}

	public static synchronized GAServiceManager getInstance() {
		if (mInstance == null) {
			mInstance = new GAServiceManager();
		}
		return mInstance;
	}

	/**
	 * The period is only logged; the real SDK schedules batched dispatch with it.
	 */
	public void setDispatchPeriod(int dispatchPeriodInSeconds) {
		Log.d(TAG, "setDispatchPeriod " + dispatchPeriodInSeconds);
	}

}
