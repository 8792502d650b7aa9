/*
 * Plain holder of per-region app settings as public fields; isGeoblocked starts false, and every
 * other field starts at its Java default.
 */
package ptv.setantasports.models;

public class AppLocale {
	
	public String appID;
	public String locale;
	public String locale_param;
	public String bannerurl;
	public String appregion;
	public String shareappurl;
	public int    compspage;
	public String partnerid_PERFORM;
	public String partnerid_SETANTA;
	public String subscribeurl;
	public boolean isGeoblocked = false;
	public String googTrackingId;
	public String sportsCategoryRegion;
}
