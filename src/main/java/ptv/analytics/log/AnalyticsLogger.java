/*
 * Lets callers forward activity lifecycle and event calls to a Logger that LoggerFactory builds
 * from a type code. Either a string key or a parameter map selects the factory overload. Any
 * unsupported type yields a null logger, so every forwarding method checks for null and then does
 * nothing.
 */
package ptv.analytics.log;

import android.content.Context;

import com.localytics.android.omniture.exception.InitializationException;

import java.util.HashMap;
import java.util.Hashtable;

public class AnalyticsLogger {
	private Context mContext;
	private int mLoggerType;
	private String mKey;
	private Logger mLogger;

	public AnalyticsLogger(Context ctx, int loggerType, String key) {
		mContext = ctx;
		mLoggerType = loggerType;
		mKey = key;
		// With this key-based overload, only the Localytics type yields a logger.
		mLogger = LoggerFactory.createLoggerInstance(ctx, loggerType,key);
	}
	
    /**
     * Constructor for map based loggers (Omniture, Google Analytics)
     * 
     * @param ctx
     * @param loggerType
     * @param omParameters
     * @throws InitializationException 
     */
    public AnalyticsLogger(Context ctx, int loggerType, HashMap<String,Object> omParameters) throws InitializationException {
        mContext = ctx;
        mLoggerType = loggerType;
        // An InitializationException from the Omniture logger propagates out of this constructor,
        // and mKey is left null.
        mLogger = LoggerFactory.createLoggerInstance(ctx,  loggerType, omParameters);
        
    }

	/**
	 * The activity name is not passed to the logger, and the other lifecycle methods below do the
	 * same.
	 */
	public void activityCreated( String activityName) {
		if(mLogger != null)
			mLogger.create();
	}

	public void activityPaused(String activityName) {
		if(mLogger != null)
			mLogger.pause();
	}

	public void activityResumed(String activityName) {
		if(mLogger != null)
			mLogger.resume();
	}

	public void activityStopped(String activityName) {
		if(mLogger != null)
			mLogger.stop();
	}

	public void logEvent(String msg, Hashtable<String, Object> params) {
		if(mLogger != null)
			mLogger.logEvent(msg, params);
	}
}
