package ptv.lib.cache;

import java.util.Hashtable;

import ptv.lib.data.DataProperties;
import ptv.lib.exceptions.CacheException;
import ptv.lib.network.Response;
import ptv.lib.utils.Looper;
import ptv.lib.utils.StringUtil;

/**
 * Most Important class. It is the Facade of all the caching mechanisms. External world interacts with this class to store data in
 * the caching mechanism and to get data from it. Currently only the PermCache (DB + File) mode is supported; other modes
 * are rejected with a {@link CacheException}.
 * @see CacheManager#saveData(String, int[], Object, long) saveData Method
 */
public final class CacheManager{
	
	private static Class mServiceClass;
	private static Class mFileClass;
	private static String mStrDirPath;
	private static Class mSQLStoreClass;	
	private static CacheManager mCacheManager;
	private Hashtable mCacheMetaData;
	private static final String CACHE_META_DATA = "cache_meta_data";
	/**
	 * This initialiser runs before the constructor body and reads the static class and directory
	 * fields, so they must be set before new CacheManager(). PermCache throws
	 * ClassNotFoundException if either class is null. The no-argument getInstance then throws
	 * IllegalStateException.
	 */
	private final PermCache mPermCache = new PermCache(mFileClass, mSQLStoreClass, mStrDirPath);

	/**
	 * Private Constructor. Initialises the PermCache and loads the stored cache meta data.
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws ClassNotFoundException 
	 */
	private CacheManager() throws ClassNotFoundException, InstantiationException, IllegalAccessException, Exception{
		
		try{
			if(mCacheMetaData == null)
				mCacheMetaData = new Hashtable();
			// Meta data is stored under its own key as the bytes of Hashtable.toString. A missing
			// entry throws CacheException, which leaves the table empty.
			Response mResponse = mPermCache.getData(CACHE_META_DATA);
			convertMetaDatatoTable((byte[])mResponse.getData());
			if(mCacheMetaData == null)
				mCacheMetaData = new Hashtable();
		}catch(CacheException e){}
	}
	
	/**
	 * Saves the data specified to the specified caching mechanisms. The modes are sorted and, when a mode reports that
	 * the store is full, the next higher mode is tried for the same slot. On success the meta data (modes and expiry time)
	 * is recorded and persisted.
	 * @param identifierAux Identifier
	 * @param modeValues An <b> <i> Int </i> </b> array which specifies the cache mode policy
	 * @param data Actual Cacheable data.
	 * @param ttl Time to Live value for the Data; CACHE_TIME_INDEFINITE keeps it without expiry.
	 * @return STORE_OK, STORE_ERROR for invalid input, or the accumulated error codes of the failed modes.
	 */
	public synchronized int saveData(String identifierAux, int[] modeValues, Object data, long ttl)throws CacheException{
		
		boolean isAnyOperationSucessful = false;
		int nResponse = CacheConstants.STORE_OK;
		
		// A zero ttl is rejected along with null or empty input.
		if (null == identifierAux || null == modeValues || 0 == modeValues.length || null == data || 0 == ttl)
		{
			return CacheConstants.STORE_ERROR;
		}			
		
		// Sorts a copy, so the caller's array can be passed again. The loop below rewrites the
		// copy's entries, and the copy is then handed to DataProperties.
		int[] modes = sortModes(modeValues.clone());
		
		int nModeCount = 0;
		while (nModeCount < modes.length)
		{
			// A duplicate is bumped one above the previous mode. For {2,2} the second becomes 3,
			// which reaches FALLBACK_THRESHOLD and is skipped.
			if (nModeCount > 0 && modes[nModeCount] <= modes[nModeCount-1])
			{
				modes[nModeCount] = modes[nModeCount-1] + 1;
				if (modes[nModeCount] >= CacheConstants.FALLBACK_THRESHOLD)
				{
					++nModeCount;
					continue;
				}
			}
			int saveReponseCode = saveDataToCache(identifierAux, modes[nModeCount], data);
			
			if (saveReponseCode == CacheConstants.STORE_FULL)
			{
				// if max mode has been reached ...
				if (modes[nModeCount] < CacheConstants.CACHE_MODE_PERM)
				{
					// retry the same slot with the next mode
					++modes[nModeCount];
					continue;
				}
				else
				{
					// An undefined mode matches no case in getData, so this slot is ignored on
					// reads.
					modes[nModeCount] = CacheConstants.CACHE_MODE_UNDEFINED;
					++nModeCount;
					continue;
				}
			}
			else
			{
				if (saveReponseCode == CacheConstants.STORE_ERROR)
				{
					if (nResponse == CacheConstants.STORE_OK)
					{
						// The STORE_OK value must not be counted in the sum, so it is cleared on
						// the first failure.
						nResponse = 0;
					}
					// For a failing PERM save this adds 0x0d | 0x02 = 0x0f.
					nResponse += (CacheConstants.STORE_ERROR | modes[nModeCount]);
				}
				else
				{
					isAnyOperationSucessful = true;	
				}
			}
			++nModeCount;
		}
		
		if (isAnyOperationSucessful)
		{							
			// The meta data key is the URL-encoded identifier. getData tries the raw key first,
			// then the encoded one.
			String identifier_URL = StringUtil.encode(getUID(identifierAux), "UTF-8");
			mCacheMetaData.put(identifier_URL, new DataProperties(modes, ttl == CacheConstants.CACHE_TIME_INDEFINITE ? Long.MAX_VALUE : System.currentTimeMillis() + ttl));			
			// The whole table is rewritten on every successful save.
			mPermCache.storeData(CACHE_META_DATA, convertMetaDatatoBytes());
		}
			
		return nResponse;
	}
	
	/**
	 * Helper function for storing data 
	 * Not public API. Should be called internally  
	 * @param identifierAux
	 * @param mode
	 * @param data
	 * @throws CacheException
	 */
	private synchronized int saveDataToCache(String identifierAux, int mode, Object data)throws CacheException{
		String key = getUID(identifierAux);
		switch(mode)
		{
			case CacheConstants.CACHE_MODE_PERM:
				
					int responseCode = CacheConstants.STORE_ERROR;
				
					try{
					// A PermCache exception becomes STORE_ERROR here, so saveData counts it as a
					// failure. Unsupported modes still throw.
					responseCode = mPermCache.storeData(key, data);
					}catch(CacheException ce){}
					
					return responseCode;

			case CacheConstants.CACHE_MODE_OBJECT:
			case CacheConstants.CACHE_MODE_SERVICE:
			default:
					throw new CacheException(mode,"Operation not supported");	
		}
				
	}
	
	/**
	 * Retrieves the data stored for the identifier from the caching mechanisms recorded in its meta data,
	 * as long as the data has not expired. When nothing is found the clean thread is fired.
	 * @param identifierAux Identifier
	 * @return The cached data.
	 * @throws CacheException If no live data is found.
	 */
	public synchronized Response getData(String identifierAux)throws CacheException
	{
		String key = getUID(identifierAux);		
		
		DataProperties dataProperties = (DataProperties)mCacheMetaData.get(key);
		
		if (null == dataProperties)
		{
			dataProperties = (DataProperties)mCacheMetaData.get(StringUtil.encode(key, "UTF-8"));
		}
		boolean isDataAlive;

		if (null != dataProperties)
		{
			int[] modes = dataProperties.getModes();	
					
			// An entry stays alive up to and including its expiry millisecond.
			isDataAlive = (dataProperties.getTTL() >= System.currentTimeMillis()) ? true : false;

			if (null != modes && isDataAlive) 
			{
				for (int i = 0; i < modes.length; ++i) {
					Response retVal = null;
					switch(modes[i])
					{
						case CacheConstants.CACHE_MODE_OBJECT:	
						case CacheConstants.CACHE_MODE_SERVICE:
							break;
						case CacheConstants.CACHE_MODE_PERM:
							retVal = mPermCache.getData(key);
							break;
					}
					// if we got a response , fetch and return it ...
					if(null != retVal) return retVal;
					// if not , continue to check further ...
				}
			}			
		}
		
		// On a miss or an expired entry, the clean thread is registered and fired before the
		// exception is thrown.
		CleanThread cleanThread = (CleanThread)CleanThread.getInstance();
		Looper mLooper = Looper.getInstance();
		mLooper.registerService(cleanThread.getServiceId(), cleanThread);
		mLooper.fireEvents(cleanThread.getServiceId() , null , null);
		
		// No Matches Found
		throw new CacheException(CacheConstants.CACHE_MODE_UNDEFINED, "Data Not Found");
	}
	
	
	private String getUID(String identifierAux){
		return identifierAux;
	}
	
	/**
	 * Returns the Singleton Instance of the Cache Facade. Note: Please call getInstance(Class ServiceClazz) 
	 * instead if application is using it for ServiceCache Operation. 
	 * @return Cache Facade
	 */
	public static synchronized CacheManager getInstance(){
		try{
			if(mCacheManager==null)
				mCacheManager = new CacheManager();
		}catch(Exception e){ throw new IllegalStateException(e); }
		return mCacheManager;
	}
	
	/**
	 * Returns the Singleton Instance of the Cache Facade.
	 *@param serviceClazz Application Service Class Interface.
	 * @return Cache Facade
	 * @throws Exception
	 */
	public static synchronized CacheManager getInstance(Class serviceClazz)throws ClassNotFoundException, InstantiationException, IllegalAccessException, Exception{
		
		mServiceClass = serviceClazz;
		if(mCacheManager==null)
			mCacheManager = new CacheManager();
		return mCacheManager;
	}
	
	public static synchronized CacheManager getInstance(Class serviceClazz, Class fileIOClazz, Class sqlStoreClazz, String strDir)throws ClassNotFoundException, InstantiationException, IllegalAccessException, Exception{
		
		if (null == mCacheManager)
		{	
			mServiceClass = serviceClazz;
			mFileClass = fileIOClazz;
			mSQLStoreClass = sqlStoreClazz;
			mStrDirPath = strDir;
			mCacheManager = new CacheManager();
		}
		
		return mCacheManager;
	}
	
	
	/**
	 * The format is "{key=value, ...}". parseDataProperties expects each value as "[m|m|m]ttl".
	 */
	private byte[] convertMetaDatatoBytes(){
		return mCacheMetaData.toString().getBytes();
	}
	
	private void convertMetaDatatoTable(byte[] table){
		if(table!=null)
		{
			String tableString = new String(table);
			// Drops the enclosing braces.
			tableString = tableString.substring(1, tableString.length()-1);
			int startIndex = 0;
			int endIndex = 0;
		
			for(int i=0; i<tableString.length()-1; i++)
			{
				// Entries are split at commas. The last entry has no trailing comma and is handled
				// when indexOf returns -1.
				endIndex = tableString.indexOf(',', endIndex);
				if(endIndex==-1)
				{
					String entry = tableString.substring(startIndex).trim();
					String key = entry.substring(0, entry.indexOf('='));
					String dataProperties = entry.substring(entry.indexOf('=')+1);
					DataProperties properties = parseDataProperties(dataProperties);
					mCacheMetaData.put(key, properties);
					break;
				}
				String entry = tableString.substring(startIndex, endIndex).trim();
				String key = entry.substring(0, entry.indexOf('='));
				String dataProperties = entry.substring(entry.indexOf('=')+1);
				DataProperties properties = parseDataProperties(dataProperties);
				mCacheMetaData.put(key, properties);
				startIndex = endIndex+1;
				endIndex++;
			}
		}
	}
	
	private DataProperties parseDataProperties(String propertiesString){
		long ttl = Long.parseLong(propertiesString.substring(propertiesString.indexOf(']')+1));
		// Holds up to three modes; unused slots stay -1. For "[2]5000" the result is modes
		// {2,-1,-1} and ttl 5000.
		int[] modes = {-1, -1, -1};
		String modesString = propertiesString.substring(propertiesString.indexOf('[')+1, propertiesString.indexOf(']'));
		int start = 0;
		int j=0;
		for(int i=0; i<3; i++)
		{
			int end = modesString.indexOf('|', start);
			String mode;
			if(end==-1)
				mode = modesString.substring(start);
			else
				mode = modesString.substring(start, end);
			modes[j] = Integer.parseInt(mode);
			j++;
			start = end+1;
			if(end==-1)
				break;
		}
		return new DataProperties(modes, ttl);
	}
	
	public int getHashtableSize()
	{
		return mCacheMetaData.size();
	}

	/**
	 * Returns the live table. CleanThread removes expired entries from this same object.
	 */
	public Hashtable getCachedTable()
	{
		return mCacheMetaData;
	}

	public PermCache getPermCache()
	{
		return mPermCache;
	}
	
	/**
	 * Simple in-place sorting of the array containing mode values. Lowest mode comes first.
	 * @param values - Array of mode values.
	 * @return The sorted array.
	 */
	private int[] sortModes(int[] values)
	{
		// Exchange sort in place. The returned array is the argument itself.
		int[] modes = values;
		for ( int nModes = 0; nModes < modes.length; ++nModes)
		{
			for (int nSubs = nModes+1; nSubs < modes.length; ++nSubs)
			{
				if (modes[nModes] > modes[nSubs])
				{
					int temp = modes[nModes];
					modes[nModes] = modes[nSubs];
					modes[nSubs] = temp;
				}
			}
		}
		
		return modes;
	}

	public synchronized void close(){
		mPermCache.close();
	}
}
