/*
 * Holds application-wide state as public static fields that any class can read or overwrite, next
 * to fixed settings: cache lifetimes, content types, text encoding, the log tag and the ids of the
 * main screens. The non-final fields start as null, empty or a default and keep that value until
 * some code assigns them, so readers must allow for null.
 */
package ptv.setantasports.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import ptv.analytics.log.AnalyticsLogger;
import ptv.setantasports.models.AppLocale;
import ptv.setantasports.models.SportsCategory;
import ptv.setantasports.ui.CatchUpScreen;
import ptv.setantasports.ui.CompsScreen;
import ptv.setantasports.ui.FAQScreen;
import ptv.setantasports.ui.LiveScreen;
import ptv.setantasports.ui.ScheduleScreen;
import ptv.setantasports.ui.SettingsScreen;
import ptv.setantasports.utils.Utils;

/**
 * This Class AppConfig.java has the configurable properties of the application
 **/
public class AppConfig {

    public static AnalyticsLogger OmniAnalytics = null;
    public static AnalyticsLogger GoogAnalytics = null;
    
    /** Sports Categories List **/
    public static ArrayList<SportsCategory> sportsCategories = null;
    
    
    /**
     * Runs once when the class is first loaded, passing the locale code 1 from AppConstants, so
     * every run starts with that locale until the field is reassigned.
     */
    public static AppLocale appLocale = Utils.getLocaleInstance(
            AppConstants.SETANTA_APP_LOCALE_AS);
    public static String selectedCompetitionLeague = null;
    public static String selectedCompetitionURL = null;
    public static String selectedCompetitionName = null;
    
    public static String USER_AGENT_TEXT = null;
    public static String PVT_DIR_PATH = null;
    
    public static TimeZone DEVICE_TIME_ZONE = null;

    public static final String FRAGMENT_RESET = "0";
    /**
     * getSimpleName returns the class name without its package, so this value is LiveScreen and
     * each id below likewise equals its screen class name; renaming a screen class changes its id.
     */
    public static final String FRAGMENT_LIVE_ID = LiveScreen.class
            .getSimpleName();
    public static final String FRAGMENT_CATCHUP_ID = CatchUpScreen.class
            .getSimpleName();
    public static final String FRAGMENT_SCHEDULE_ID = ScheduleScreen.class
            .getSimpleName();
    public static final String FRAGMENT_COMPS_ID = CompsScreen.class
            .getSimpleName();
    public static final String FRAGMENT_SETTINGS_ID = SettingsScreen.class
            .getSimpleName();
    public static final String FRAGMENT_FAQS_ID = FAQScreen.class
            .getSimpleName();

    public final static String LOG_TAG = "STREAM_APP";

    /**
     * Takes three values in order, app name, version code and version name, when filled with
     * String.format.
     */
    public final static String USER_AGENT = "App Name : %s App Version Code : %s App Version Name : %s";

    /**
     * The following time values that are added as part of CACHE PARAMS, for
     * every request define how long the data is cached in the Data Layer
     **/
    public final static long CACHE_TIME_THIRTY_SECONDS = 30 * 1000;
    public final static long CACHE_TIME_ONE_MINUTE = 60 * 1000;
    public final static long CACHE_TIME_FIVE_MINUTES = 5 * 60 * 1000;
    public final static long CACHE_TIME_TEN_MINUTES = 10 * 60 * 1000;
    public final static long CACHE_TIME_FIFTEEN_MINUTES = 15 * 60 * 1000;
    public final static long CACHE_TIME_THIRY_MINUTES = 30 * 60 * 1000;
    public final static long CACHE_TIME_SIXTY_MINUTES = 60 * 60 * 1000;
    public final static long CACHE_TIME_SIX_HOURS = 6 * 60 * 60 * 1000;
    /**
     * Each value is computed in int arithmetic before widening to long; this largest one is
     * 12*60*60*1000 = 43,200,000 milliseconds, well under the int limit.
     */
    public final static long CACHE_TIME_TWELVE_HOURS = 12 * 60 * 60 * 1000;
    /**
     * A negative value, set apart from every positive duration above.
     */
    public final static long CACHE_TIME_NO_CACHE = -1;
    
    public static final String HTTP_HEADER_TEXT_XML = "text/xml";
    public static final String HTTP_HEADER_TEXT_HTML = "text/html";
    public static final String HTTP_HEADER_APP_JSON = "application/json";
    
    public static final String UTF_8 = "UTF-8";
    
    /**
     * Starts as the empty string rather than null, so joining it onto a path leaves the path
     * unchanged until it is set.
     */
    public static String IMAGE_URL_PREFIX = "";
    
    public static final int ARTICLE_COUNT_LS = 14;
    
    public static HashMap<String, Object> OMNI_CONFIG_MAP= null;
    public static HashMap<String, Object> GOOG_CONFIG_MAP= null;
}
