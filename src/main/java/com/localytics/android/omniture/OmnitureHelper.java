package com.localytics.android.omniture;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.localytics.android.omniture.exception.InitializationException;
import com.localytics.android.omniture.utils.DeviceInfo;
import com.localytics.android.omniture.utils.OmnitureConfigHelper;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Thin layer over the shared ADMS_Measurement instance. It keeps one persistent context table that
 * is re-sent in full whenever any value in it changes.
 */
public class OmnitureHelper {

	private static OmnitureHelper mInstance;
	protected Context mContext;
	protected DeviceInfo mDeviceInfo;
	/**
	 * Static, so values set through any instance are kept and sent together. Hashtable rejects
	 * null keys and values.
	 */
	protected static Hashtable<String, Object> mPersistentContextData = new Hashtable<String, Object>();

	/* NEVER! create instance of this class */
	protected OmnitureHelper(){}

	/**
	 * Configures the measurement with the given RSID and tracking server.
	 * 
	 * @param aContext
	 * @param aRSID
	 * @param trackingServer
	 * @throws InitializationException
	 */
	public void initialize(Context aContext, String aRSID, String trackingServer) throws InitializationException{
		// Must be assigned first, because getContext() is read on the next line and again for
		// sharedInstance.
		mContext = aContext;
		OmnitureConfigHelper configHelper = new OmnitureConfigHelper(getContext(),aRSID,trackingServer);
		String suiteId = configHelper.getSuiteId();
		String serverAddress = configHelper.getTrackingServerAddress();
		boolean useSSL = configHelper.isUseSsl();
		boolean isDebug = configHelper.isDebugLogging();
		String charSet = configHelper.getCharacterSet();
		String currencyCode = configHelper.getCurrencyCode();
		String lifecycleTimeOut =configHelper.getLifecycleSessionTimeout();
		ADMS_Measurement measure = ADMS_Measurement.sharedInstance(getContext());
		/* preconditions */
		measure.configureMeasurement(suiteId, serverAddress);
		measure.setSSL(useSSL);	
		measure.setDebugLogging(isDebug);
		measure.setCharSet(charSet);
		measure.setCurrencyCode(currencyCode);
		if(TextUtils.isDigitsOnly(lifecycleTimeOut)){
			measure.setLifecycleSessionTimeout(Integer.parseInt(lifecycleTimeOut));
		}
		
		// Must come before setAppVersion and setOsVersion, which do nothing while mDeviceInfo is
		// null.
		mDeviceInfo = new DeviceInfo(mContext);
		setAppVersion();
		setOsVersion();
		// Every initialize resets the language to "EN", overwriting any earlier setLanguage value.
		setLanguage(OmnitureConstants.APPLICATION_DEFAULT_LANGUAGE);

	}
	/**
	 * @param aContext
	 * @param omnitureFilesMap
	 * @throws InitializationException 
	 */
	public void initialize(Context aContext, HashMap<String, Object> omnitureFilesMap) throws InitializationException{
		// Same sequence as the other overload, with settings read from the map instead of explicit
		// arguments.
		mContext = aContext;
		OmnitureConfigHelper configHelper = new OmnitureConfigHelper(aContext,omnitureFilesMap);
		String suiteId = configHelper.getSuiteId();
		String serverAddress = configHelper.getTrackingServerAddress();
		boolean useSSL = configHelper.isUseSsl();
		boolean isDebug = configHelper.isDebugLogging();
		String charSet = configHelper.getCharacterSet();
		String currencyCode = configHelper.getCurrencyCode();
		String lifecycleTimeOut =configHelper.getLifecycleSessionTimeout();
		ADMS_Measurement measure = ADMS_Measurement.sharedInstance(getContext());
		/* preconditions */
		measure.configureMeasurement(suiteId, serverAddress);
		measure.setSSL(useSSL);	
		measure.setDebugLogging(isDebug);
		measure.setCharSet(charSet);
		measure.setCurrencyCode(currencyCode);
		if(TextUtils.isDigitsOnly(lifecycleTimeOut)){
			measure.setLifecycleSessionTimeout(Integer.parseInt(lifecycleTimeOut));
		}
		mDeviceInfo = new DeviceInfo(mContext);
		setAppVersion();
		setOsVersion();
		setLanguage(OmnitureConstants.APPLICATION_DEFAULT_LANGUAGE);
	}

	public Context getContext(){
		return mContext;
	}

	public static OmnitureHelper getInstance(){
		if(mInstance == null){
			mInstance = new OmnitureHelper();
		}

		return mInstance;
	}

	/**
	 * @param language language code of the current user's preferred language.
	 */
	public void setLanguage(String language){
		ADMS_Measurement adms = ADMS_Measurement.sharedInstance();
		// A null language throws NullPointerException, because Hashtable rejects null values.
		mPersistentContextData.put(OmnitureConstants.GlobalContextDataKeys.LANGUAGE, language);
		adms.setPersistentContextData(mPersistentContextData);
	}

	public void setAppVersion(){
		// An empty version name leaves any previously stored AppVersion unchanged.
		if(mDeviceInfo != null && !TextUtils.isEmpty(mDeviceInfo.getAppVersionName())){
			ADMS_Measurement adms = ADMS_Measurement.sharedInstance();
			mPersistentContextData.put(OmnitureConstants.GlobalContextDataKeys.APP_VERSION, mDeviceInfo.getAppVersionName());
			adms.setPersistentContextData(mPersistentContextData);
		}
	}

	public void setOsVersion(){
		if(mDeviceInfo != null && !TextUtils.isEmpty(mDeviceInfo.getOsVersion())){
			ADMS_Measurement adms = ADMS_Measurement.sharedInstance();
			mPersistentContextData.put(OmnitureConstants.GlobalContextDataKeys.OS_VERSION, mDeviceInfo.getOsVersion());
			adms.setPersistentContextData(mPersistentContextData);
		}		
	}

	/**
	 * Provide any global contextData Key/Value. This data should be sent with all analytic timers / calls.
	 * @param contextData
	 */
	public void setDefaultsOnContextData(Hashtable<String, Object> contextData){
		ADMS_Measurement adms = ADMS_Measurement.sharedInstance();
		// Overwrites keys already present, including Language, AppVersion and OsVersion. A null
		// table throws NullPointerException.
		mPersistentContextData.putAll(contextData);
		adms.setPersistentContextData(mPersistentContextData);
	}	

	/**
	 * @param performId
	 */
	public void onUserLoggedInUsingPerformID(String performId){

	}

	public void onUserLoggedInUsingStoreCredentials(){

	}

	public void onUserLoggedOut(){

	}

	public void startActivity(Activity aActivity) {
		ADMS_Measurement.sharedInstance().startActivity(aActivity);
	}

	public void stopActivity() {

		Log.i("logEvent","ADMS_Measurement:stopActivity");
		ADMS_Measurement.sharedInstance().stopActivity();
	}
	/**
	 * tracking main Section only. 
	 * @param aMainSection
	 * @param aOptionalConfig
	 */
	public void trackMainSection(String aMainSection, Hashtable<String, Object> aOptionalConfig){
		// The varargs array is empty here, so the page name is just the main section.
		this.trackCustomAppState(aMainSection, null, aOptionalConfig);
	}

	/**
	 * tracking Section and Subsections 
	 *  
	 * just Pass the remaining subsection strings after the Main string as the last parameter
	 * @param aMainSection
	 * @param aOptionalConfig
	 * @param aSubSections
	 */
	public void trackSubsections(String aMainSection, Hashtable<String, Object> aOptionalConfig,
			final String ... aSubSections){
		this.trackCustomAppState(aMainSection, null, aOptionalConfig, aSubSections);	
	}

	/**
	 * Tracking page name with extra pass through you don't want to normalize
	 * 
	 * @param aMainSection
	 * @param aPageNameExtraData
	 * @param aOptionalConfig
	 * THE *** aOptionalConfig has Hashtable Object for the events.when we do tracktimer it should be called in the below format
	 * 
	 * final Hashtable<String, Object> data = new Hashtable<String, Object>();
	* data.put(OmnitureConstants.SUB_SECTION, "This is a subsection of EOC");
	* data.put(OmnitureConstants.PAGE_NAME_XTRA_DATA, "EOC:<d ID>:<Document Name>");
	*
	* final Hashtable<String, Object> page = new Hashtable<String, Object>();
	* page.put(OmnitureConstants.CONFIG_CONTEXT_DATA, data);
	* 
	* @param aSubSections
	*/
	public void trackSubsectionWithUrl(String aMainSection, String aPageNameExtraData,
			Hashtable<String, Object> aOptionalConfig,final String ... aSubSections  ){

		this.trackCustomAppState(aMainSection, aPageNameExtraData, aOptionalConfig, aSubSections);
	}

	/**
	 * Passes null extra data, so the event name gets the suffix ":null".
	 */
	public void trackCustomEvent(String aMainSection, String aEventName, Hashtable<String, Object> data, final String ... aSubSections){		
		trackCustomEventWithUrl(aMainSection, aEventName, null , data, aSubSections);
	}

	public void trackCustomEventWithUrl(String aMainSection, String aEventName, String aPageNameExtraData, Hashtable<String, Object> data, final String ... aSubSections  ){
		final ADMS_Measurement trackingADMS = ADMS_Measurement.sharedInstance();
		trackingADMS.setChannel(aMainSection);
		/* Ensure that is a Page Name Extra Data is provided, then add data */
		final String trackingPageName = TextUtils.isEmpty(aPageNameExtraData) ? buildPageName(aMainSection,aSubSections):this.buildPageNameWithUrl(aMainSection,aPageNameExtraData,aSubSections);
		trackingADMS.setAppState(trackingPageName);

		Hashtable<String, Object> trackingHash = new Hashtable<String, Object>();
		if(data != null &&  data.size() > 0 ){
			// Only a Hashtable under CONFIG_CONTEXT_DATA is forwarded. All other keys in data are
			// ignored.
			if( data.containsKey(OmnitureConstants.CONFIG_CONTEXT_DATA) && (data.get(OmnitureConstants.CONFIG_CONTEXT_DATA) instanceof Hashtable<?, ?>) ){
				final Hashtable<String, Object> optionalContextData = (Hashtable<String, Object>) data.get(OmnitureConstants.CONFIG_CONTEXT_DATA);
				if(optionalContextData != null){
					trackingHash.putAll(optionalContextData);
				}
			}
		}

		if(aSubSections != null){
			final Hashtable<String, Object> composedData = this.composeSubSections(aMainSection,aSubSections);			
			if(composedData != null && composedData.size() > 0){
				// Put after the caller's context data, so the SubSectionN values win on a key
				// clash.
				trackingHash.putAll(composedData);
			}
		}		
        /* Track the Page, with the Tracking Hash */
        trackingADMS.trackEvents(aEventName + ":" + aPageNameExtraData, trackingHash);

	}

	protected void trackCustomAppStateCustomLevel(String aSubSection, Hashtable<String, Object> data, final String ... aSubSections){
		final ADMS_Measurement trackingADMS = ADMS_Measurement.sharedInstance();		
		trackingADMS.setChannel(aSubSection);
		
		// When subsections are given, aSubSection is left out of the state. Example: ("A", "B",
		// "C") gives "B : C".
		final String trackingPageName = (aSubSections != null) && (aSubSections.length > 0) ? buildPageName(null,aSubSections) : buildPageName(aSubSection,null);
		trackingADMS.setAppState(trackingPageName);
		
		Hashtable<String, Object> trackingHash = new Hashtable<String, Object>();
		if(data != null &&  data.size() > 0 ){
			if( data.containsKey(OmnitureConstants.CONFIG_CONTEXT_DATA) && (data.get(OmnitureConstants.CONFIG_CONTEXT_DATA) instanceof Hashtable<?, ?>) ){
				final Hashtable<String, Object> optionalContextData = (Hashtable<String, Object>) data.get(OmnitureConstants.CONFIG_CONTEXT_DATA);
				if(optionalContextData != null){
					trackingHash.putAll(optionalContextData);
				}
			}
		}
		
		// Unlike trackCustomAppState, no SubSectionN entries are added here.
		trackingADMS.track(trackingHash);
	}
	
	
	/**
	 * Tracks the app state built from the section, subsections and optional page name extra data.
	 * @param aSubSection
	 * @param aPageNameExtraData
	 * @param data
	 * @param aSubSections
	 */
	protected void trackCustomAppState(String aSubSection, String aPageNameExtraData, Hashtable<String, Object> data, final String ... aSubSections  ){
		final ADMS_Measurement trackingADMS = ADMS_Measurement.sharedInstance();		
		trackingADMS.setChannel(aSubSection);
		
		/* Ensure that is a Page Name Extra Data is provided, then add data */
		final String trackingPageName = TextUtils.isEmpty(aPageNameExtraData) ? buildPageName(aSubSection,aSubSections):this.buildPageNameWithUrl(aSubSection,aPageNameExtraData,aSubSections);
		
		// Example: ("Home", "doc1", "Settings") gives "Home : Settings : doc1".
		trackingADMS.setAppState(trackingPageName);

		Hashtable<String, Object> trackingHash = new Hashtable<String, Object>();
		if(data != null &&  data.size() > 0 ){
			if( data.containsKey(OmnitureConstants.CONFIG_CONTEXT_DATA) && (data.get(OmnitureConstants.CONFIG_CONTEXT_DATA) instanceof Hashtable<?, ?>) ){
				final Hashtable<String, Object> optionalContextData = (Hashtable<String, Object>) data.get(OmnitureConstants.CONFIG_CONTEXT_DATA);
				if(optionalContextData != null){
					trackingHash.putAll(optionalContextData);
				}
			}
		}

		/* Subsections are used to compose the Hashtable that is set on the Tracking Hash */
		final Hashtable<String, Object> composedData = this.composeSubSections(aSubSection,aSubSections);
		if(composedData != null && composedData.size() > 0){
			trackingHash.putAll(composedData);
		}

		/* Track the Page, with the Tracking Hash */
		trackingADMS.track(trackingHash);
	}

	/**
	 * Builds cumulative section paths, one entry per subsection. Example: ("Home", {"A", "B"})
	 * gives SubSection1="Home : A" and SubSection2="Home : A : B". The array must be non-null.
	 */
	private Hashtable<String, Object> composeSubSections(String aSubSection, String[] aSubSections){
		final Hashtable<String, Object> subSectionList = new Hashtable<String, Object>();
		if(aSubSections.length > 0){
			final StringBuffer sectionNameBuffer = new StringBuffer();
			if(!TextUtils.isEmpty(aSubSection)){
				sectionNameBuffer.append(aSubSection);
			}
			for (int i = 0; i < aSubSections.length; i++){
				// The delimiter goes only between parts, so an empty section gives "A" rather than
				// " : A".
				if (sectionNameBuffer.length() > 0) {	sectionNameBuffer.append(OmnitureConstants.SECTION_NAME_DELIMITER); }
				sectionNameBuffer.append(aSubSections[i]);
				subSectionList.put(OmnitureConstants.GlobalContextDataKeys.SUB_SECTION + (i + 1), sectionNameBuffer.toString() );
			}
			return subSectionList;
		}else{
			return subSectionList;
		}
	}
	/**
	 * Same as buildPageName, but the extra data is appended as the last part. Empty extra data
	 * adds nothing.
	 */
	private String buildPageNameWithUrl(String aSubSection, String aPageNameExtraData, String[] aSubSections){
		final StringBuffer sb = new StringBuffer();
		if(!TextUtils.isEmpty(aSubSection)){
			sb.append(aSubSection);
		}
		for (int i = 0; aSubSections != null && i < aSubSections.length; i++){
			if (sb.length() > 0) {	sb.append(OmnitureConstants.PAGE_NAME_DELIMITER); }
			sb.append(aSubSections[i]);
		}
		if(!TextUtils.isEmpty(aPageNameExtraData)){
			if (sb.length() > 0) {	sb.append(OmnitureConstants.PAGE_NAME_DELIMITER); }
			sb.append(aPageNameExtraData);	
		}
		return sb.toString();
	}

	/**
	 * Skips a null or empty section or subsection. A null array counts as no subsections, so both
	 * null gives "".
	 */
	protected String buildPageName(String aSubSection, String[] aSubSections){
		final StringBuffer sb = new StringBuffer();
		if(!TextUtils.isEmpty(aSubSection)){
			sb.append(aSubSection);
		}
		for (int i = 0; aSubSections != null && i < aSubSections.length; i++){
			if (TextUtils.isEmpty(aSubSections[i])) { continue; }
			if (sb.length() > 0) {	sb.append(OmnitureConstants.PAGE_NAME_DELIMITER); }
			sb.append(aSubSections[i]);
		}
		return sb.toString();
	}
}
