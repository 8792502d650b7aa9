/*
 * Stand-in for the analytics SDK class com.google.analytics.tracking.android.GoogleAnalytics
 * (no registry serves it).
 * An analytics SDK stand-in: writes each call to the log and sends nothing. Only the members the
 * app calls (ptv.analytics.googleanalytics.GooglelyticsLogger) are here.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

	private static final String TAG = "GoogleAnalytics";

	private static GoogleAnalytics mInstance;

	private GoogleAnalytics() {
	}

	/**
	 * Context is ignored here, while the real SDK keeps the application context.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new GoogleAnalytics();
			Log.d(TAG, "getInstance");
		}
		return mInstance;
	}

	/**
	 * Each call builds a new Tracker, unlike the SDK, which reuses one per ID.
	 */
	public Tracker getTracker(String trackingId) {
		Log.d(TAG, "getTracker trackingId=" + trackingId);
		return new Tracker(trackingId);
	}

}
