/*
 * Stand-in for the analytics SDK class com.adobe.adms.measurement.ADMS_Measurement
 * (no registry serves it).
 * An analytics SDK stand-in: writes each call to the log and sends nothing. Only the members the
 * app calls (com.localytics.android.omniture.OmnitureHelper) are here; both sharedInstance
 * methods return the one instance.
 */
package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class ADMS_Measurement {

	private static final String TAG = "ADMS_Measurement";

	private static ADMS_Measurement mInstance;

	private ADMS_Measurement() {
	}

	/**
	 * The context is ignored in this stub and the shared instance is simply returned, whereas the
	 * SDK's own sharedInstance(Context) keeps the given context for its work.
	 */
	public static synchronized ADMS_Measurement sharedInstance(Context context) {
		return sharedInstance();
	}

	public static synchronized ADMS_Measurement sharedInstance() {
		if (mInstance == null) {
			mInstance = new ADMS_Measurement();
		}
		return mInstance;
	}

	public void configureMeasurement(String reportSuiteId, String trackingServer) {
		Log.d(TAG, "configureMeasurement reportSuiteId=" + reportSuiteId + " trackingServer="
				+ trackingServer);
	}

	public void setSSL(boolean ssl) {
		Log.d(TAG, "setSSL " + ssl);
	}

	public void setDebugLogging(boolean debugLogging) {
		Log.d(TAG, "setDebugLogging " + debugLogging);
	}

	public void setCharSet(String charSet) {
		Log.d(TAG, "setCharSet " + charSet);
	}

	public void setCurrencyCode(String currencyCode) {
		Log.d(TAG, "setCurrencyCode " + currencyCode);
	}

	public void setLifecycleSessionTimeout(int timeout) {
		Log.d(TAG, "setLifecycleSessionTimeout " + timeout);
	}

	public void setPersistentContextData(Hashtable<String, Object> contextData) {
		Log.d(TAG, "setPersistentContextData " + contextData);
	}

	public void startActivity(Activity activity) {
		Log.d(TAG, "startActivity " + (activity == null ? null : activity.getClass().getName()));
	}

	public void stopActivity() {
		Log.d(TAG, "stopActivity");
	}

	public void setChannel(String channel) {
		Log.d(TAG, "setChannel " + channel);
	}

	public void setAppState(String appState) {
		Log.d(TAG, "setAppState " + appState);
	}

	public void trackEvents(String events, Hashtable<String, Object> contextData) {
		Log.d(TAG, "trackEvents " + events + " " + contextData);
	}

	public void track(Hashtable<String, Object> contextData) {
		Log.d(TAG, "track " + contextData);
	}

}
