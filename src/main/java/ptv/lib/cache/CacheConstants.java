package ptv.lib.cache;

public final class CacheConstants {

	public static final int MAX_OBJECT_COUNT 			= 25;					//In the memoryCache, this is the maximum number of objects which can be cached.
	public static final int MAX_OBJECT_SIZE  			= 20480;                //In the memoryCache, maximum data size any individual object is allowed to take.
	public static final int MAX_DB_DATA_SIZE 			= 102400;               //In the DBCache, Maximum data size that can be stored.
	/**
	 * Each cache file is this prefix plus the first free integer suffix, e.g. Perform_0,
	 * Perform_1.
	 */
	public static final String STR_FILE_PREFIX  		= "Perform_";           //In the FILECache, Prefix of the file which gets appended for every unique file in cache folder.
	public static final int MAX_SERVICE_SIZE 			= 50 * 1024;            //In the ServiceCache, Maximum Continuous Data will be cached.
	public static final int MAX_SERVICE_OBJECT_COUNT	= 100;                  //In the ServiceCache, Maximum number of requests which can be cached.
	public static final int CACHE_MODE_OBJECT 			= 0x00;           		//Memory Cache
	public static final int CACHE_MODE_SERVICE 			= 0x01;           		//Service Cache
	public static final int CACHE_MODE_PERM 			= 0x02;           		//Perm (DB + File) Cache
	public static final int CACHE_MODE_UNDEFINED		= -1;					//If specified an invalid/undefined mode for caching.
	/**
	 * saveData compares backend results with STORE_FULL and STORE_ERROR. On failure it returns the
	 * sum of STORE_ERROR ORed with each failing mode, not one of these codes.
	 */
	public static final int STORE_FALLBACK = 0x0b;
	public static final int STORE_OK	   = 0x0a;
	public static final int STORE_FULL	   = 0x0c;
	public static final int STORE_ERROR    = 0x0d;
	
	public static final long CACHE_TIME_INDEFINITE = -1;					//If the cache mode is specified PermCache and the cache time is saved for indefinite time.
	public static final long NO_CACHE_TIME = 0;
	/**
	 * A duplicate mode bumped to this value or above is skipped. With modes 0 to 2 it is one past
	 * CACHE_MODE_PERM.
	 */
	public static final int FALLBACK_THRESHOLD = 3; // Difference between the Cache Modes that can used to cache. 
	
	public static final String CACHE_POLICY = "Cache_Policy";
	public static final String CACHE_KEY_MODES = "Cache_Modes";
	public static final String CACHE_KEY_TIME = "Caching_Time";
	public static final String MSG_NO_DATA_IN_CACHE = "No data in Cache";
	public static final String MSG_OBJECT_FORMAT_EXCEPTION = "Object Format Exception!";
	public static final String CACHE_EFALL_BACK = "Primary Copy was not be able to store in any of the caching mechanisms";

	private CacheConstants() {
	}
}
