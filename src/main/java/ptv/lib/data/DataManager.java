package ptv.lib.data;

import android.content.Context;
import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ptv.lib.cache.CacheManager;
import ptv.lib.exceptions.CacheException;
import ptv.lib.network.NetworkManager;
import ptv.lib.network.Response;
import ptv.lib.utils.AsyncHandler;
import ptv.lib.utils.CommonUtils;
import ptv.lib.utils.Looper;
import ptv.lib.utils.PlatformUtils;

/**
 * DataManager is a wrapper class for the NetworkManager and CacheManager
 * components.
 */

public class DataManager {
	/**
	 * Context of the class using
	 */
	private static Context mContext;
	/**
	 * The looper thread is started once, when the holder class first builds the singleton.
	 */
	Looper mLooper = Looper.getInstance();
	
	/**
	 * Constructor
	 */
	private DataManager() {
		mLooper.startThread();
	}

	/**
	 * Singleton Holder
	 */
	private static class DataManagerHolder {
		/**
		 * Built lazily on first access to getInstance, with no explicit locking.
		 */
		public static final DataManager INSTANCE = new DataManager();
	}

	/**
	 * This method stores the given context and returns the DataManager class instance.
	 * 
	 * @param context
	 *          : The application context of caller.
	 * @return DataManager instance
	 */
	public static DataManager getInstance(Context context) {
		// Each call replaces the shared context that get and asyncGet pass to the network layer.
		mContext = context;
		return DataManagerHolder.INSTANCE;
	}
	
	
	/**
	 * This method returns DataManager class instance.
	 * 
	 * @return DataManager instance
	 */
	public static DataManager getInstance() {	
		return DataManagerHolder.INSTANCE;
	}

	/**
	 * Decrypts the URL and requests it asynchronously. The response is passed on to the given handler with the caller id.
	 * 
	 * @param responseHandler
	 * @param what
	 * @param urlEncrypted
	 * @param Params
	 * @param priority
	 */
	public void get(AsyncHandler responseHandler, final int what, String urlEncrypted, Hashtable Params, final int priority) {
		// Unlike post, get decrypts the URL first, so callers pass it in encrypted form.
		final String url = PlatformUtils.getDecryptedURL(urlEncrypted);
		try {
			NetworkManager.getInstance().asyncGet(
					new AsyncHandler(responseHandler) {
						public void handleMessage(int requestHandle, String requestUrl, Response response) {
							((AsyncHandler) this.getAssociatedParent()).sendMessage(what, response);
						}
					}, what, url, Params, mContext, priority);
		} catch (Exception ExcObj) {
			// A request that cannot be started reaches the caller's handler as 1002, as a failed
			// download does.
			Log.v(getClass().getName(), "Exception: " + ExcObj);
			Response failed = new Response();
			failed.setStatusCode(1002);
			failed.setStatusMsg("Data Not Available");
			responseHandler.sendMessage(what, failed);
		}
	}

	/**
	 * Decrypts the URL and requests it asynchronously. The response is passed on to the given handler with the caller id and
	 * the requested URL.
	 * 
	 * @param responseHandler
	 * @param what
	 * @param urlEncrypted
	 * @param Params
	 * @param priority
	 */
	public void asyncGet(AsyncHandler responseHandler, final int what, String urlEncrypted, Hashtable Params, final int priority) {
		final String url = PlatformUtils.getDecryptedURL(urlEncrypted);
		try {
			// Same as get, except the handler also receives the requested URL.
			NetworkManager.getInstance().asyncGet(new AsyncHandler(responseHandler) {
				public void handleMessage(int requestHandle, String requestUrl, Response response) {
					((AsyncHandler) this.getAssociatedParent()).sendMessage(what, requestUrl, response);
				}
			}, what, url, Params, mContext, priority);
		} catch (Exception ExcObj) {
			Log.v(getClass().getName(), "Exception: " + ExcObj);
			Response failed = new Response();
			failed.setStatusCode(1002);
			failed.setStatusMsg("Data Not Available");
			responseHandler.sendMessage(what, url, failed);
		}
	}

	/**
	 * Returns the cached response if there is one, otherwise posts the request and caches the response when a caching
	 * policy is given.
	 * 
	 * @param responseHandler
	 * @param what
	 * @param url
	 * @param Params
	 * @param priority
	 */
	public void post(AsyncHandler responseHandler, final int what, String url, final Hashtable Params, final int priority) {
		// Any CacheException from the lookup sends the request to the network instead; the cache
		// key is built before the lookup so the response can be saved under the same key.
		final String identifier = getIdentifier(Params, url);
		try {
			// read from cache
			Response response = CacheManager.getInstance().getData(identifier);
			// send message
			responseHandler.sendMessage(what, response);
		} catch (CacheException ce) {
			NetworkManager.getInstance().post(new AsyncHandler(responseHandler) {
				// The caller is answered before the response is cached, and a caching failure is
				// ignored. Network error responses and requests without a Cache_Policy are never
				// cached.
				public void handleMessage(int requestHandle, final Response data) {
					((AsyncHandler) this.getAssociatedParent()).sendMessage(requestHandle, data);
					try {
						if (!CommonUtils.isNetworkErrorReponse(data)) {
							if (isCachingPolicyExist(Params)) {
								CacheManager.getInstance().saveData(identifier, getCachingModes(Params), data, getCachingTime(Params));
							}
						}
					} catch (CacheException ce1) {
						// ignore
					}
				}
			}, what, url, Params, priority);
		}
	}

	/**
	 * Get service instance identifier Ex :url + param1name + param1value + param2name +param2value
	 * <p>
	 * The formatted identifier string is used to distinguish one service instance from another
	 * 
	 * @param params
	 * @param url
	 * @return formatted identifire string
	 */
	public String getIdentifier(Hashtable params, String url) {
		// check if any parameters are there
		String identifier = url;
		// Without a "params" table the identifier is just the url. The params argument itself must
		// not be null.
		if (params.containsKey("params")) {
			Hashtable htParams = (Hashtable) params.get("params");
			Enumeration keys = htParams.keys();
			String key = null;
			int nPos = 0;
			Vector sortedList = new Vector();

			while (keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				nPos = sortedList.size();
				if (nPos == 0) {
					// nPos is 0, insert element in the beginning
				} else {
					// Each entry is inserted after every entry that is not smaller than the key,
					// which keeps the list in descending order. Example: url "u" with {a=1, b=2}
					// gives "ub2a1" whichever key the Hashtable enumerates first.
					while ((nPos > 0) && (((String) sortedList.elementAt(nPos - 1)).compareTo(key) < 0)) {
						nPos--;
					}
				}

				sortedList.insertElementAt(key + (String) htParams.get(key), nPos);
			}

			for (nPos = 0; nPos < sortedList.size(); nPos++) {
				identifier += sortedList.elementAt(nPos);
			}
		}
		return identifier;
	}

	/**
	 * setConnectionClassPath This method sets the class path for the connection class
	 * 
	 * @param ConnectionClassPath
	 *            : connection class
	 */

	public void setConnectionClassPath(Class ConnectionClassPath) {
		NetworkManager.getInstance().setConnectionClassPath(ConnectionClassPath);
	}

	public Class getConnectionClassPath() {
		return NetworkManager.getInstance().getConnectionClassPath();
	}

	/**
	 * setCacheClassPath This method sets the class paths for the cache classes
	 * 
	 * @param serviceCacheClassPath
	 *            : ServiceCacheClassPath
	 * @param fileIOClassPath
	 *            : FileIOClassPath
	 * @param SQLStoreClassPath
	 *            : SQLStoreclassPath
	 * @param strDir
	 *            : DirectoryPath
	 */
	public void setCacheClassPath(Class serviceCacheClassPath, Class fileIOClassPath, Class SQLStoreClassPath, String strDir)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, Exception {
		CacheManager.getInstance(serviceCacheClassPath, fileIOClassPath, SQLStoreClassPath, strDir);
	}

	/**
	 * Checks if Cache policy is specified in the params
	 * <p>
	 * Returns true if found otherwise returns false
	 * 
	 * @param Hashtable
	 *            : Params
	 * @return boolean
	 */
	public boolean isCachingPolicyExist(Hashtable Params) {
		boolean bIsExist = false;

		if (Params != null) {
			if (Params.containsKey("Cache_Policy")) {
				bIsExist = true;
			}
		}

		return bIsExist;
	}

	/**
	 * Gets the caching modes
	 * <p>
	 * this method extracts caching modes from the Params
	 * 
	 * @param Hashtable
	 *            : Params
	 * @return int[] of caching modes
	 */
	public int[] getCachingModes(Hashtable Params) {
		int[] modes = null;
		if (Params != null) {
			Hashtable htPolicy = (Hashtable) Params.get("Cache_Policy");
			if (htPolicy != null) {
				// Null when there is no Cache_Policy or it has no Cache_Modes.
				modes = (int[]) htPolicy.get("Cache_Modes");
			}
		}

		return modes;
	}

	/**
	 * Gets the caching expiration time
	 * <p>
	 * this method extracts the caching time from the Params
	 * 
	 * @param Hashtable
	 *            Params : the one which contains caching policy
	 * @return long caching time
	 */
	public long getCachingTime(Hashtable Params) {
		long cachingTime = 0;

		if (Params != null) {
			Hashtable htPolicy = (Hashtable) Params.get("Cache_Policy");
			if (htPolicy != null) {
				// A policy table must hold Caching_Time as a Long, because the unboxing here has
				// no default.
				cachingTime = (Long) htPolicy.get("Caching_Time");
			}
		}

		return cachingTime;
	}

	/***************************************************************************** Cache related functions **************************************************************************/

	/**
	 * Closes the cache service.
	 */
	public void closeService() {
		CacheManager.getInstance().close();
	}

	private void cacheData(Object data, Hashtable params, String identifier) throws CacheException {
		DataManager dmInstance = DataManager.getInstance();
		if (!CommonUtils.isNetworkErrorReponse(data)) {
			CacheManager.getInstance().saveData(identifier, dmInstance.getCachingModes(params), data, dmInstance.getCachingTime(params));
		}
	}
}
