/*
 * Collects fixed values shared across the app: integer screen indices, the two region codes in
 * several forms, partner and app ids, analytics settings, keys for invalid-stream responses,
 * stored credential keys, display text and date patterns. Most fields are final, but the two
 * sports category names are plain static fields that any code can change.
 */
package ptv.setantasports.config;

/**
 * This Class AppConstants.java has the constants used in tha Application
 **/
public class AppConstants {

    /**
     * Screen indices run from 0 to 9 with no gaps, so each screen has its own number and the next
     * free value is 10.
     */
    public final static int LIVE_SCREEN = 0;
    public final static int CATCHUP_SCREEN = 1;
    public final static int SCHEDULE_SCREEN = 2;
    public final static int COMPS_SCREEN = 3;
    public final static int SETTINGS_SCREEN = 4;
    public final static int FAQS_SCREEN = 5;
    public final static int COMPS_DETAIL_SCREEN = 6;
    public final static int SETTINGS_DETAIL_SCREEN = 7;
    public final static int ACTIVATION_SCREEN = 8;
    public final static int SUBSCRIPTION_SCREEN = 9;

    /**
     * AU is 0 and AS is 1; the same two regions appear below as lower-case codes, upper-case
     * parameters, partner ids and app ids.
     */
    public final static int SETANTA_APP_LOCALE_AU = 0;
    public final static int SETANTA_APP_LOCALE_AS = 1;

    /**
     * Ends with url= so a stream address appended to it becomes the value of that query parameter.
     */
    public final static String FLASH_PLAYER = "http://player.feedprovider.example/players/ttv/androidPlayer.html?url=";

    /**
     * 1000 * 60 is 60,000 milliseconds, one minute.
     */
    public final static long LIVE_SCREEN_UPDATE_TIME = 1000 * 60;

    /**
     * Set to -1, below every screen index above, so it cannot be mistaken for a screen.
     */
    public final static int EMPTY_STACK = -1;
    
    /**
     * One id for each pair of region and source: Asia or Australia, each with a plain and an Extra
     * form.
     */
    public final static String AS_PARTNER_ID_SETANTA = "android_Asia";
    public final static String AU_PARTNER_ID_SETANTA = "android_Aus";
    public final static String AS_PARTNER_ID_PERFORM = "android_Asia_Extra";
    public final static String AU_PARTNER_ID_PERFORM = "android_Aus_Extra";
    
    public static String SPORTS_CATEGORY_AS = "SetantaAsia";
    public static String SPORTS_CATEGORY_AU = "SetantaAustralia";
    
    public final static String LOCALE_AS = "as";
    public final static String LOCALE_AU = "au";
    
    public final static String LOCALE_PARAM_AS = "AS";
    public final static String LOCALE_PARAM_AU = "AU";
    
    
    public final static int FULLSCREEN = 0;
    public final static int PARTIALSCREEN = 1;
    
    // For OMNITURE ANALYTICS
    public final static String OMNI_RSID = "YOUR_OMNITURE_RSID";
    public final static String OMNI_SERVER = "metrics.example";
    /**
     * These settings are kept as strings, even the boolean and numeric ones such as "false" and
     * "300", so they are passed as text rather than as typed values.
     */
    public final static String OMNI_USE_SSL = "false";
    public final static String OMNI_DEBUG_LOGGING = "true";
    public final static String OMNI_CHAR_SET = "UTF-8";
    public final static String OMNI_CURRENCY = "USD";
    public final static String OMNI_LIFE_CYCLE_TIMEOUT = "300";
 

    // For GOOGLE ANALYTICS
    public static final String GOOG_ANA_TRACKING_ID_AS = "YOUR_GA_TRACKING_ID_AS";
    public static final String GOOG_ANA_TRACKING_ID_AU = "YOUR_GA_TRACKING_ID_AU";
    
    // Invalid Key information KEYS
    public static final String INVALID_KEY = "invalidkey";
    public static final String INVALID_EVENT_ID = "invalideventid";
    public static final String EVENT_OVER = "eventover";
    public static final String GEO_BLOCKED = "geoblocked";
    public static final String EVENT_NOT_STARTED = "eventnotstarted";
    
    
    public static final String ASI_APP_ID = "YOUR_ASIA_APP_ID";
    public static final String AUS_APP_ID = "YOUR_AUSTRALIA_APP_ID";
    
    
    public static final String USER_KEY = "userkey";
    public static final String USER_PASSWORD = "userpwd";
    
    public static final String PERFORM = "Perform";
    public static final String SETANTA = "Setanta";
    
    public static final String WATCH_NOW = "WATCH NOW";
    
    public static final String LIVE = "LIVE";
    
    /**
     * hh is the 12-hour clock, so a 2:30 pm start prints as "02:30 PM".
     */
    public static final String SCHEDULE_EVENT_DATE_FORMAT = "hh:mm a";
    /**
     * EEEE prints the full weekday name and d the day of month without padding, so Tuesday the
     * fifth shows as "Tuesday 5" in English.
     */
    public static final String SCHEDULE_SUBMENU_DATE_FORMAT = "EEEE d";
    public static final String SCHEDULE_SUBMENU_TODAY = "Today";
    
    
    
}
