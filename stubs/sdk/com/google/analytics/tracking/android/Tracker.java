/*
 * Stand-in for the analytics SDK class com.google.analytics.tracking.android.Tracker
 * (no registry serves it).
 * An analytics SDK stand-in: writes each call to the log and sends nothing. Only the members the
 * app calls (ptv.analytics.googleanalytics.GooglelyticsLogger) are here.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private static final String TAG = "Tracker";

	private final String mTrackingId;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	/**
	 * Name and version are not stored, unlike the SDK, which adds them to later hits.
	 */
	public void setAppName(String appName) {
		Log.d(TAG, mTrackingId + " setAppName " + appName);
	}

	public void setAppVersion(String appVersion) {
		Log.d(TAG, mTrackingId + " setAppVersion " + appVersion);
	}

	public void sendView(String screenName) {
		Log.d(TAG, mTrackingId + " sendView " + screenName);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.d(TAG, mTrackingId + " sendEvent category=" + category + " action=" + action
				+ " label=" + label + " value=" + value);
	}

}
