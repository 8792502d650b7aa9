/*
 * Holds keys, delimiters and defaults for the tracking helper. Page names and subsection values
 * are joined with the " : " delimiters, and nested context data is read from under
 * CONFIG_CONTEXT_DATA. The language, app-version and OS-version keys name entries in the
 * persistent context data.
 */
package com.localytics.android.omniture;

public class OmnitureConstants {
	
	/* GLOBAL VALUES */
	public static final String APPLICATION_DEFAULT_LANGUAGE = "EN";
	
	/* Global Context Data keys (common attributes to be passed on every event & page) */
	public class GlobalContextDataKeys {
		public static final String OS_VERSION 	= "OsVersion";
		public static final String LANGUAGE		= "Language";
		public static final String APP_VERSION 	= "AppVersion";
		public static final String User_ID		= "UserID";
		/**
		 * A 1-based index is appended: main "M" with subsections "A","B" gives SubSection1 = "M :
		 * A" and SubSection2 = "M : A : B".
		 */
		public static final String SUB_SECTION	= "SubSection";
	}

	/* TRACKING PARAMETERS */
	public static final String CONFIG_CONTEXT_DATA = "ContextData";
	public static final String PAGE_NAME_XTRA_DATA = "pageNameExtraData";
	/**
	 * Main "M", subsection "A" and extra data "x" give the page name "M : A : x".
	 */
	public static final String PAGE_NAME_DELIMITER = " : ";
	public static final String SECTION_NAME_DELIMITER = " : ";
	public static final String EVENT_NAME = "eventname"; 
	public static final String MAIN_NAME = "mainName";
	public static final String SUB_SECTION = "subsection";
	
	public final static String PG_CONFIG_SERVER_ADDRESS = "pg_app_tracking_server_address";
	public final static String PG_CONFIG_SUITE_ID = "pg_app_tracking_resort_suite_id";
	public final static String PG_CONFIG_USE_SSL = "pg_app_tracking_use_ssl";
	public final static String PG_CONFIG_DEBUG_LOGGING = "pg_app_tracking_debug_logging";
	public final static String PG_CONFIG_LIFECYCLE_SESSION_TIMEOUT = "pg_app_tracking_lifecycle_session_timeout";
	public final static String PG_CONFIG_CHARSET = "pg_app_tracking_charset";
	public final static String PG_CONFIG_CURRENCY_CODE = "pg_app_tracking_currency_code";

	public static final String OMNI_FACEBOOK = "shared through facebook";
	public static final String OMNI_MAIL = "shared through mail";
	public static final String OMNI_TWITTER = "shared through twitter";
	
	public static final int SHARE_OPTION = -1;
	
	public static final String OPTIONAL_CONFIG = "optionalConfig";	
}
