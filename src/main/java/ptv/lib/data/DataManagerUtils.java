/*
 * Prepares the shared DataManager for feed downloads and builds the parameter tables its requests
 * take. setDownloadParams must run first, since getDataManager passes the stored directory to the
 * cache setup and getParams puts the stored user agent into each request's headers.
 */
package ptv.lib.data;

import android.content.Context;

import java.util.Hashtable;

import ptv.lib.cache.CacheConstants;
import ptv.lib.cache.FileIOImpl;
import ptv.lib.cache.SQLStoreImpl;
import ptv.lib.network.HttpConnectionImpl;
import ptv.lib.utils.CommonUtils;

public class DataManagerUtils {

	/***
	 * Defines the value of cache standing at which no cache is to be done.
	 */
	public static final long CACHE_TIME_NO_CACHE = -1;

	public static String directorypath = null;
	public static String useragent = null;

	public static void setDownloadParams(String pvtdirpath, String agent) {
		directorypath = pvtdirpath;
		useragent = agent;
	}

	public static DataManager getDataManager(Context context) {
		/**PREPARE THE DATA MANAGER FOR FETCHING THE FEED FROM THE SERVER */
		DataManager dmInstance = DataManager.getInstance();
		dmInstance.setConnectionClassPath(HttpConnectionImpl.class);
		try {
			// The context is stored before setCacheClassPath runs, and any exception from that
			// setup makes this method return null, which DownloadFeedManager treats as no data
			// available.
			SQLStoreImpl.setContext(context);
			dmInstance.setCacheClassPath(null, FileIOImpl.class, SQLStoreImpl.class, directorypath);
		} catch (ClassNotFoundException e1) {
			dmInstance = null;
		} catch (InstantiationException e1) {
			dmInstance = null;
		} catch (IllegalAccessException e1) {
			dmInstance = null;
		} catch (Exception e1) {
			dmInstance = null;
		}
		return dmInstance;
	}

	public static Hashtable getParams(long cacheTime, String contentType) {
		Hashtable params = new Hashtable();
		CommonUtils.addInParams(params, "headers", "User-Agent", useragent);

		CommonUtils.addInParams(params, "headers", "Content-Type", contentType);
		// Passing CACHE_TIME_NO_CACHE leaves out Cache_Policy, so DataManager.isCachingPolicyExist
		// is false and post never saves the response; any other value, such as 0, adds the policy
		// with two permanent cache modes and that caching time.
		if (cacheTime!=CACHE_TIME_NO_CACHE) {
			CommonUtils.addInParams(params,"Cache_Policy", "Cache_Modes", new int[] { CacheConstants.CACHE_MODE_PERM, CacheConstants.CACHE_MODE_PERM });
			CommonUtils.addInParams(params,"Cache_Policy", "Caching_Time",cacheTime);
		}
		return params;
	}
}
