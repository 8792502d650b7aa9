/*
 * Maps a type code from LoggerGlobals to a Logger implementation. The key overload builds only
 * Localytics, and the map overload builds Omniture or Google Analytics. Any other code, including
 * Flurry, returns null, so callers must handle null.
 */
package ptv.analytics.log;

import android.content.Context;

import com.localytics.android.omniture.exception.InitializationException;

import java.util.HashMap;

import ptv.analytics.googleanalytics.GooglelyticsLogger;
import ptv.analytics.localytics.LocalyticsLogger;
import ptv.analytics.omniture.OmnitureLogger;

public class LoggerFactory {
	public static Logger createLoggerInstance(Context aContext,
			int loggerType, String key) {
		Logger logger = null;
		switch (loggerType) {
		case LoggerGlobals.LOGGER_TYPE_FLURRY:
			break;
		case LoggerGlobals.LOGGER_TYPE_LOCALYTICS:
			logger = new LocalyticsLogger(aContext, loggerType, key);
			break;
		case LoggerGlobals.LOGGER_TYPE_OMNITURE:
			break;
		}

		return logger;
	}

	/**
	 * Can throw InitializationException when Omniture setup fails.
	 */
	public static Logger createLoggerInstance(Context aContext, int loggerType,
			HashMap<String, Object> loggerParameters) throws InitializationException {
		Logger logger = null;
		switch (loggerType) {
		case LoggerGlobals.LOGGER_TYPE_FLURRY:
			break;
		case LoggerGlobals.LOGGER_TYPE_LOCALYTICS:
			break;
		case LoggerGlobals.LOGGER_TYPE_OMNITURE:
			logger = new OmnitureLogger(aContext, loggerParameters);
			break;
		// Google Analytics is built only from a map holding its tracker id, app name and app
		// version.
		case LoggerGlobals.LOGGER_TYPE_GOOGLYTICS:
		    logger = new GooglelyticsLogger(aContext, loggerParameters);
		}

		return logger;

	}
}
