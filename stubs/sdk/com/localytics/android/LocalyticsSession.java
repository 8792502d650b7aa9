/*
 * Stand-in for the analytics SDK class com.localytics.android.LocalyticsSession
 * (no registry serves it).
 * An analytics SDK stand-in: writes each call to the log and sends nothing. Only the members the
 * app calls (ptv.analytics.localytics.LocalyticsLogger) are here.
 */
package com.localytics.android;

import android.content.Context;
import android.util.Log;

public class LocalyticsSession {

	private static final String TAG = "LocalyticsSession";

	private final String mKey;

	/**
	 * The context is ignored here; the library uses it for its on-device storage.
	 */
	public LocalyticsSession(Context appContext, String key) {
		mKey = key;
		Log.d(TAG, "new session key=" + key);
	}

	public void open() {
		Log.d(TAG, "open key=" + mKey);
	}

	public void close() {
		Log.d(TAG, "close key=" + mKey);
	}

	public void upload() {
		Log.d(TAG, "upload key=" + mKey + " (nothing sent)");
	}

	public void tagEvent(String event) {
		Log.d(TAG, "tagEvent " + event);
	}

}
