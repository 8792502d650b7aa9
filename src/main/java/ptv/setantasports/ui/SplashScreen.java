/*
 * Runs the app's start-up sequence. onCreate calls initUI, which fills the shared AppConfig and
 * Utils globals in setGlobals and builds a DownloadFeedManager that answers through mHandler.
 * After a 2000 ms delay it starts a chain in which each reply arriving in mHandler starts the next
 * step: the sports category feed, then the geoblock feed, then a login with stored credentials,
 * then the home screen. Any error reply, and the 1002 message, skips the rest and goes straight to
 * the home screen. onDestroy drops every pending message, so the chain stops with the activity.
 */
package ptv.setantasports.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;

import com.localytics.android.omniture.exception.InitializationException;

import java.util.HashMap;

import ptv.analytics.log.AnalyticsLogger;
import ptv.analytics.log.LoggerGlobals;
import ptv.lib.data.DataManagerUtils;
import ptv.lib.data.DownloadFeedManager;
import ptv.lib.network.NetworkStateListener;
import ptv.lib.network.NetworkStateReceiver;
import ptv.lib.network.Response;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.interfaces.IScreen;
import ptv.setantasports.models.SportsCategoryList;
import ptv.setantasports.parsers.GEOParser;
import ptv.setantasports.parsers.SportsCategoryParser;
import ptv.setantasports.subscription.SingleSignOn;
import ptv.setantasports.utils.SecurityUtils;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;

public class SplashScreen extends FragmentActivity implements IScreen,NetworkStateListener {


	 private AlertDialog alertDialog;
	 /**
	  * Home activity opened by loadHomeScreen; initUI sets it before the delayed download is
	  * posted, so it is set before any reply can arrive.
	  */
	 private Class scrclass;
	 /**
	  * These three ids are passed as request ids to downloadAndProcessFeed or SingleSignOn and
	  * matched against msg.what in mHandler to tell which step answered.
	  */
	 private static final int DOWNLOAD_SPORTS_CATEGORIES = 4001;
	 private static final int DOWNLOAD_GEOBLOCK_STATUS=4002;
	 private static final int DOWNLOAD_CREDENTIALS = 4003;
	 private DownloadFeedManager mdfm;
	 /**
	  * Status text of the last error reply; updateErrorUI has an empty body here, so the text is
	  * only kept in this field.
	  */
	 private String mErrorStatusMsg ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    initUI();
	}
	
	/**
	 * Sets process-wide values the rest of start-up reads, so it must run before the
	 * DownloadFeedManager is built: the error map made here is handed to that manager in initUI,
	 * and the valid country list is what the geoblock reply is checked against.
	 */
	private void setGlobals()
	{
		//Get the directory path
		AppConfig.PVT_DIR_PATH = getDir(getString(ptv.lib.R.string.app_name), Context.MODE_PRIVATE).getAbsolutePath();
		
		try {
			 //Get the user-agent text to be used with every http request
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The user agent must exist before setDownloadParams below; if the package lookup
			// fails, USER_AGENT_TEXT keeps whatever value it already had.
			AppConfig.USER_AGENT_TEXT = String.format("App Name : %s App Version Code : %s App Version Name : %s", getString(ptv.lib.R.string.app_name),pinfo.versionCode,pinfo.versionName);
		
		} catch (PackageManager.NameNotFoundException e) {
			Utils.showlogs("Exception in Splash::setGlobals() : "+e.getMessage());
		}
		
		//Set intial parameters for feed downloading
		DataManagerUtils.setDownloadParams(AppConfig.PVT_DIR_PATH,AppConfig.USER_AGENT_TEXT);
		
		
		//Register for network 
		NetworkStateReceiver.getInstance(getApplicationContext()).registerNetworkBroadcast(SplashScreen.this);
		
		Utils.createerrorMap();
		
		///create a valid country list
		Utils.setupvalidcountrylist(this);
		
		//Initialize the correct imaging URL as per the country configuration
		AppConfig.IMAGE_URL_PREFIX = String.format("http://%s.streamsite.example", AppConfig.appLocale.locale);
		
		 //Set the flag is tablet 
		 UIUtils.isTablet =  UIUtils.isTablet(getApplicationContext());
		 
		 //Create an analytics objects 
		 createAnalyticsObject();
		 
	}
	
	/**
	 * Builds config maps for two AnalyticsLogger back ends and stores both loggers in AppConfig.
	 * Each constructor that throws InitializationException is replaced by a logger with no config,
	 * so both are non-null when the AppStarted events at the end are sent.
	 */
	private void createAnalyticsObject()
	{
		
		  AppConfig.OMNI_CONFIG_MAP = new HashMap<String,Object>();
		  
			AppConfig.OMNI_CONFIG_MAP.put("pg_app_tracking_resort_suite_id", "YOUR_REPORT_SUITE_ID");

			// Specify the server address
			
			AppConfig.OMNI_CONFIG_MAP.put("pg_app_tracking_server_address", "collector.tracking.example");

			// Specify any additional Logging requirements, Currency Code, Charset and Timeout values.
			AppConfig.OMNI_CONFIG_MAP.put("pg_app_tracking_charset", "UTF-8");
			AppConfig.OMNI_CONFIG_MAP.put("pg_app_tracking_currency_code", "USD");
			AppConfig.OMNI_CONFIG_MAP.put("pg_app_tracking_debug_logging", "true");
			AppConfig.OMNI_CONFIG_MAP.put("pg_app_tracking_lifecycle_session_timeout", "300");
			AppConfig.OMNI_CONFIG_MAP.put("pg_app_tracking_use_ssl", "false");
		  
		  AppConfig.GOOG_CONFIG_MAP = new HashMap<String,Object>();
		  AppConfig.GOOG_CONFIG_MAP.put("trackerid", AppConfig.appLocale.googTrackingId);
		  AppConfig.GOOG_CONFIG_MAP.put("appname", getString(ptv.lib.R.string.app_name));
		  AppConfig.GOOG_CONFIG_MAP.put("appversion", Utils.getAppVersion(SplashScreen.this));
		  
		  /*Google Analytics Logics */
		  try {
		   AppConfig.GoogAnalytics = new AnalyticsLogger(this,LoggerGlobals.LOGGER_TYPE_GOOGLYTICS, AppConfig.GOOG_CONFIG_MAP);
		  } catch (InitializationException e1) {
		   e1.printStackTrace();
		   // a logger without a back end ignores every call
		   AppConfig.GoogAnalytics = new AnalyticsLogger(this, LoggerGlobals.LOGGER_TYPE_GOOGLYTICS, (String) null);
		  }

		  
		 /*Omniture Logics */
		  try {
		   AppConfig.OmniAnalytics = new AnalyticsLogger(this,LoggerGlobals.LOGGER_TYPE_OMNITURE, AppConfig.OMNI_CONFIG_MAP);
		  } catch (InitializationException e) {
		   e.printStackTrace();
		   AppConfig.OmniAnalytics = new AnalyticsLogger(this, LoggerGlobals.LOGGER_TYPE_OMNITURE, (String) null);
		  }

		  AppConfig.GoogAnalytics.logEvent("AppStarted",null);
		  AppConfig.OmniAnalytics.activityCreated("AppStarted");
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	

	@Override
	public void updateNetworkState(boolean isAvailable) {
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void initUI() 
	{
		//Set a global context
		Utils._CONTEXT = this;
		
		//Set the global variables
		setGlobals();
		
		//Create a DownLoadFeedManager instance
		 mdfm =  new DownloadFeedManager(this,mHandler);
		 // Utils.errorMap is only filled by setGlobals above, which is why that call comes first.
		 mdfm.initErrorCodeMap(Utils.errorMap);
		//Create the device UI
			 
		 if(UIUtils.isTablet)
		{
			 // Both branches inflate the same splash layout through initPhoneUI; only the locked
			 // orientation and the home activity differ, e.g. a tablet gets landscape and
			 // TBHomeScreen.
			 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			 scrclass=TBHomeScreen.class;
			 initPhoneUI();
			 
		} 
		else
		{
			 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			 scrclass=PHHomeScreen.class;
			 initPhoneUI();
		}
		
		
		//Download initial data
		mHandler.postDelayed(new Runnable(){
				// Runs on the main thread through mHandler 2000 ms after initUI;
				// removeCallbacksAndMessages in onDestroy cancels it if the splash closes first.
				@Override
				public void run() {	
					//Initiate the downloading of feeds
					downloadFeeds();
		         }
			}, 2000);
			
	}

	@Override
	public void initTabUI() {
		
	}

	@Override
	public void initPhoneUI() {
		setContentView(R.layout.splash_screen);
		
	}

	@Override
	public void updateUI() {
		
	}

	@Override
	public void updatePhoneUI() {
		
	}

	@Override
	public void updateTabUI() {
		
	}

	@Override
	public void refreshUI(boolean showprogressbar) {
		
	}

	/**
	 * First step of the chain: the parsed SportsCategoryList comes back to mHandler under
	 * DOWNLOAD_SPORTS_CATEGORIES, or as an error reply that sends the user straight home.
	 */
	@Override
	public void downloadFeeds() {
			
		// Sports categories, cached for 15 minutes
		mdfm.downloadAndProcessFeed(DOWNLOAD_SPORTS_CATEGORIES, SportsCategoryParser.class,"http://as.streamsite.example/feeds/sports-categories.json", AppConfig.CACHE_TIME_FIFTEEN_MINUTES, "application/json", -1);
	}


	@Override
	public void updateErrorUI() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(alertDialog!=null)
			alertDialog.dismiss();
		// the start goes no further once the splash is gone
		mHandler.removeCallbacksAndMessages(null);
		NetworkStateReceiver.getInstance(this).unregisterNetworkBrodcast();
	}

	@Override
	public void updatePhoneErrorUI() {
		
	}

	@Override
	public void updateTabErrorUI() {
		
	}
	
	/**
	 * Reached from every end of the chain, success or error; finish() removes the splash so Back
	 * from the home screen does not return to it.
	 */
	private void loadHomeScreen()
	{
		Intent intent = new Intent(SplashScreen.this, scrclass);
		startActivity(intent);
		finish();
		
	}
	

	@Override
	public void initializeReceivers() {
		
	}

	@Override
	public void deinitializeReceivers() {
		
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity; all feed and login replies and the delayed start pass through it.
	 */
	private Handler mHandler = new Handler()
    {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) 
		{
		    
			// Replies that arrive after finish() are dropped, so no step starts a second home
			// screen.
			if (isFinishing())
				return;
			Response resp = (Response) msg.obj;
			// Messages sent with sendEmptyMessage carry no obj, so resp is null and they go to the
			// switch; e.g. login with no stored user sends DOWNLOAD_CREDENTIALS, which reaches
			// loadHomeScreen.
			if (resp!= null  && resp.isError()) 
			{
				mErrorStatusMsg = resp.getStatusMsg();
				updateErrorUI();
					//Move to the home screen when error is thrown
					loadHomeScreen();
			} 
			else 
			{
			    
				switch (msg.what)
				{
					case DOWNLOAD_SPORTS_CATEGORIES:
					      
					      SportsCategoryList mSportsCategoryList = (SportsCategoryList) resp.getData();
					      // Keeps only the list for the locale's region, then starts the geoblock
					      // step.
					      AppConfig.sportsCategories = mSportsCategoryList.get(AppConfig.appLocale.sportsCategoryRegion);
					      downloadgeoblockercontent();
					      
						break;
						
					case DOWNLOAD_GEOBLOCK_STATUS:
						
	            	      String country = (String)resp.getData();
	            	      
	            	      // Checked against the list built by setupvalidcountrylist in setGlobals:
	            	      // a country on that list clears isGeoblocked, and any other country sets
	            	      // it. Login follows either way.
	            	      boolean cntryfound=Utils.validateCountry(country);
	            	      
	            	      if(cntryfound==true)
	            	    	  AppConfig.appLocale.isGeoblocked=false;
	            	      else
	            	    	  AppConfig.appLocale.isGeoblocked=true;
	            	      
	            	      Utils.showlogs("isvalid : "+ AppConfig.appLocale.isGeoblocked);
	            	      
	            	      login();
	            	      
		
						break;
					case DOWNLOAD_CREDENTIALS:
						
					      loadHomeScreen();
						
						break;

					// Handled like an error reply: the data_unavailable text is stored and the
					// user goes home.
					case 1002:
						mErrorStatusMsg = getString(R.string.data_unavailable);
						updateErrorUI();
						loadHomeScreen();
						break;

					default:
						break;
				}
				
				
			}
		}	
    };

   
    protected void downloadgeoblockercontent() {
		//Initiate the downloading of the geoblock status, without caching
		mdfm.downloadAndProcessFeed(DOWNLOAD_GEOBLOCK_STATUS, GEOParser.class, "http://www.geolocation.mediagroup.example/page/userLocation/country_IN/results.json", AppConfig.CACHE_TIME_NO_CACHE, "application/json", -1);
	}

    /**
     * Third step. With no stored username or password, it posts DOWNLOAD_CREDENTIALS to mHandler
     * itself, so the chain still ends at the home screen. Otherwise SingleSignOn is given mHandler
     * and that id to report back, with its error dialog switched off.
     */
    protected void login() 
	{
    	
		String username = Utils.getUserPreference("userkey",getBaseContext());
		String password = Utils.getUserPreference("userpwd",getBaseContext());
		
		if(username==null || username.trim().isEmpty())
		{
			Utils.showmessage("There is nothing to login about !!!");
			mHandler.sendEmptyMessage(DOWNLOAD_CREDENTIALS);
			return;
		}
		if(password==null || password.trim().isEmpty())
		{
			Utils.showmessage("There is nothing to login about !!!");
			mHandler.sendEmptyMessage(DOWNLOAD_CREDENTIALS);
			return;
		}
		
		Utils.showmessage("logging in !!!");
		SingleSignOn signon = SingleSignOn.getSingleSignon(this);
		signon.setHandler(mHandler,DOWNLOAD_CREDENTIALS);
		
		// Stored credentials are encrypted
		username=SecurityUtils.decryptLogin(username);
		password=SecurityUtils.decryptLogin(password);
		
		signon.showerrordialog(false);
		signon.loginUser(username, password);
		
	}

}
