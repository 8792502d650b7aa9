/*
 * Defines the feed and page addresses as string templates whose %s placeholders are filled in
 * later. Every named placeholder is the same %s, so the names only document intent: when filled
 * with String.format, values are taken strictly from left to right. Because every part is a
 * constant, each concatenation is a compile-time constant, which lets fields declared above
 * IMAGE_URL refer to it through its qualified name.
 */
package ptv.setantasports.config;

/**
 * This Class FeedConfig.java has the feeds used in tha Application
 **/
public class FeedConfig {
    
    // BASE ID: ID which needs to replaced in the base url
    private static final String BASE_ID = "%s";
    private static final String LOCALE_ID = "%s";
    private static final String LEAGUE = "%s";
    private static final String DEVICE_ID = "%s";
    private static final String EVENT_ID = "%s";
    private static final String TIME_ZONE_OFFSET = "%s";

    /** Test Feed **/
    public static final String TEST_FEED = "http://test.feedprovider.example/api/editorial/latestnews.xml";
    
    public static final String NEW_USERS_SUBSCRIBE_AU = "https://secure.au.streamhub.example/buy";
    public static final String NEW_USERS_SUBSCRIBE_AS = "https://secure.as.streamhub.example/buy";
    public static final String NEW_USERS_ACTIVATE_AU = "https://secure.au.streamhub.example/partner-activation-ios";
    public static final String ACC_FAQS = FeedConfig.IMAGE_URL + "/ios/faqs/account-faqs";

    /** Latest Event Id that needs to be fetched **/
    public static final String LATEST_EVENT_FEED = "http://as.streamhub.example/feeds/currentEventId.json";
    
    /** Catch Up Tv URL */
    public static final String CATCHUP_FEED = FeedConfig.IMAGE_URL + "/feeds/catchup.json/locale/"+ LOCALE_ID + "/sport/"+  BASE_ID +"/device/mobile/type/all";

    /** EPG URL */
    public static final String EPG_FEED_ALL = FeedConfig.IMAGE_URL + "/feeds/epg.json/locale/"+ LOCALE_ID + "/days/14/timezoneOffset/" + TIME_ZONE_OFFSET;
    /**
     * Takes three values in order: the host locale, the locale path segment and the time zone
     * offset; the cacheBuster query value is fixed text.
     */
    public static final String LIVE_FEED = FeedConfig.IMAGE_URL +"/feeds/epg.json/locale/"+ LOCALE_ID + "/timezoneOffset/" + TIME_ZONE_OFFSET + "?cacheBuster=123456";
    public static final String LIVE_FEED_ATTR_ISLIVE =  "/islive/true";
    
    /** Competition Categories List */
    public static final String COMPS_CATEGORIES_FEED = "http://as.streamhub.example/feeds/categories.json";
    
    /** Competition Category Detail **/
    public static final String COMPS_DETAIL_FEED_ALL = FeedConfig.IMAGE_URL + "/feeds/catchup.json/type/all/device/mobile/locale/AS/league/" + LEAGUE;
    /**
     * Needs four values in order: host locale, locale, time zone offset and league; the catch-up
     * variant above has AS fixed in its path and needs only the host locale and the league.
     */
    public static final String COMPS_DETAIL_FEED_LIVE = FeedConfig.IMAGE_URL + "/feeds/epg.json/locale/"+ LOCALE_ID + "/timezoneOffset/" + TIME_ZONE_OFFSET +"/islive/true/league/" + LEAGUE;

    
    /** Multi part business mapping */
    public static final String MULTI_PART_URL = "http://as.streamhub.example/fragment/setantaGroup/content/multiformat/multiformaturl/partner/"+ LOCALE_ID +"/deviceId/" + DEVICE_ID + "/eventId/" + EVENT_ID;
    
    public static final String SETANTA_AU_BANNER = "https://www.facebook.com/streamhub";
    public static final String SETANTA_AS_BANNER = "https://www.facebook.com/streamhubasia";    
    
    public static final String GEO_BLOCK_CONTENT = "http://geolocation.feedprovider.example/page/userLocation/country_IN/results.json";

    /** String constants for the JSON Feeds **/

    public static final String TAG_SCHEDULE_DATES = "dateDetails";
 
    public static final String TAG_SCHEDULE_PROGRAMS = "programs";
    

    /** Base Image URL **/
    public final static String IMAGE_URL = "http://"+ LOCALE_ID + ".streamhub.example";   
 
    public static final String SHARE_APP_AU = "https://play.google.com/store/apps/details?id=ptv.setantasports.au";
    public static final String SHARE_APP_AS = "https://play.google.com/store/apps/details?id=ptv.setantasports.as";
    /** Sports Categories */
    public static final String SPORTS_CATEGORIES_FEED = "http://as.streamhub.example/feeds/sports-categories.json";
}
