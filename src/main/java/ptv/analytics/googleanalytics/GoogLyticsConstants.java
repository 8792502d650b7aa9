/*
 * String keys read from the parameter maps and event tables that the analytics loggers receive.
 */
package ptv.analytics.googleanalytics;

public class GoogLyticsConstants
{
   
    /**
     * Event tables store the category under MAIN_NAME and the action under EVENT_NAME.
     */
    public static final String MAIN_NAME = "mainName";
    public static final String EVENT_NAME = "eventname";
    
    public static final String TRACKER_ID_KEY = "trackerid";
    public static final String APP_NAME_KEY = "appname";
    public static final String APP_VERSION_KEY = "appversion";

}
