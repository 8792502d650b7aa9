/*
 * Holds the string names under which app usage is reported for tracking. The first group covers
 * app start and end, playback and the account pages, the second covers each main screen being
 * opened, and the last groups cover choices made inside the live, catch-up, competitions and
 * schedule screens. Only the string values leave this class, so renaming a constant changes
 * nothing outside the code, while editing a value changes the reported name.
 */
package ptv.setantasports.config;

/**
 * This Class AnalyticsConstants.java has the various constants used for tracking
 **/
public class AnalyticsConstants {
    
    // App Functionality
    public final static String APP_STARTED = "AppStarted";
    public final static String APP_TERMINATED = "AppTerminated";
    /**
     * The reported value often differs from the constant name, so match events by value; for
     * example WATCHING_LIVE_STREAM_VIDEO reports LiveStreamOpened.
     */
    public final static String WATCHING_LIVE_STREAM_VIDEO = "LiveStreamOpened";
    public final static String WATCHING_VOD = "VODPlayTrigerred";
    public final static String NEW_USERS_SUBSCRIBE = "SettingsSubscribePage";
    public final static String NEW_USERS_ACTIVATION = "SettingsActivationPage";
    public final static String LOGIN_PAGE_VIEWED = "SettingsSignInPage";
    
    
    // App Interaction
    public final static String LIVE_SCREEN = "LivePageViewed";
    public final static String CATCHUP_SCREEN = "CatchUpPageViewed";
    public final static String SCHEDULE_SCREEN = "SchedulePageViewed";
    public final static String COMPETITIONS_SCREEN = "CompetitionPageViewed";
    public final static String SETTINGS_SCREEN = "SettingsPageViewed";
    public final static String FAQS_SCREEN = "FaqsPageViewed";
    public final static String COMPETITIONS_DETAIL_SCREEN = "CompetitionDetailPageViewed";
    
    
    public final static String LIVE_SCREEN_LIVE_EVENTS_VIEWED = "LiveScreenLiveEventsViewed";
    public final static String LIVE_SCREEN_ALL_EVENTS_VIEWED = "LiveScreenAllEventsViewed";
    
    // Catch up Screen
    public final static String CATCHUP_SCREEN_SPORT_VIEWED = "CatchUpScreenSportViewed";
    
    // Competitions Screen
    public final static String COMPETITION_SCREEN_SPORT_VIEWED = "CompetitionScreenSportViewed";
    public final static String COMPETITION_SCREEN_LEAGUE_SELECTED = "CompetitionScreenLeagueSelected";
    
    
    // Schedule Screen
    public final static String SCHEDULE_SCREEN_LIVE_EVENTS_VIEWED = "ScheduleScreenLiveEventsViewed";
    public final static String SCHEDULE_SCREEN_ALL_EVENTS_VIEWED = "ScheduleScreenAllEventsViewed";    
    public final static String SCHEDULE_SCREEN_DATE_VIEWED = "ScheduleScreenDateViewed";
}
