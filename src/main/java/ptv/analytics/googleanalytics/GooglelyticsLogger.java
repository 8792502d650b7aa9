/*
 * Sends events to Google Analytics through the Logger interface. The constructor gets the
 * library's GoogleAnalytics instance, builds a tracker from the tracker id, app name and app
 * version in the map, and sets a dispatch period. The lifecycle methods do nothing, so only
 * logEvent sends data.
 */
package ptv.analytics.googleanalytics;

import android.content.Context;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;
import java.util.Hashtable;

import ptv.analytics.log.Logger;

public class GooglelyticsLogger implements Logger {
	
	private Tracker mGaTracker;
	private GoogleAnalytics mGaInstance;
	/**
	 * Dispatch period in seconds given to GAServiceManager. It applies to that manager instance,
	 * not to this tracker alone.
	 */
	private static final int DISPATCH_PERIOD = 30;

	public GooglelyticsLogger(Context aContext, HashMap<String,Object> googParameters) {
		mGaInstance = GoogleAnalytics.getInstance(aContext);
		
		
        // Each map value is cast to String, so a value of another type throws ClassCastException
        // here.
        mGaTracker = mGaInstance.getTracker((String) googParameters.get(GoogLyticsConstants.TRACKER_ID_KEY));
        mGaTracker.setAppName((String) googParameters.get(GoogLyticsConstants.APP_NAME_KEY));
        mGaTracker.setAppVersion((String)googParameters.get(GoogLyticsConstants.APP_VERSION_KEY));
        GAServiceManager.getInstance().setDispatchPeriod(DISPATCH_PERIOD); 

	}

	@Override
	public void create() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void stop() {

	}

	@Override
	public void logEvent(String msg, Hashtable<String, Object> params) {
		// A null table records a screen view named by msg. Otherwise an event is sent with
		// category MAIN_NAME and action EVENT_NAME, msg is ignored, and the label and value are
		// null.
		if(params == null){
		    mGaTracker.sendView(msg);
		}else{
	        String category = (String) params.get(GoogLyticsConstants.MAIN_NAME);
	        String action = (String) params.get(GoogLyticsConstants.EVENT_NAME);
	        
	        mGaTracker.sendEvent(category, action, null, null);
		}

	}

}
