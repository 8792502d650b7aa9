/*
 * Removes cache entries whose expiry time has passed. It works on the meta data Hashtable returned
 * by CacheManager.getCachedTable, so entries it removes also vanish from CacheManager.getData
 * lookups. CacheManager.getData registers this service with Looper and fires its event when a
 * lookup finds no live data. runtask with "1" cleans in two phases, first moving expired entries
 * into a separate table and then deleting their stored data; any other parameter removes and
 * deletes in one pass. Only CACHE_MODE_PERM entries touch storage, through CacheManager's
 * PermCache; object and service modes are skipped.
 */
package ptv.lib.cache;

import java.util.Enumeration;
import java.util.Hashtable;

import ptv.lib.data.DataProperties;
import ptv.lib.exceptions.CacheException;
import ptv.lib.utils.AsyncHandler;
import ptv.lib.utils.Looper;
import ptv.lib.utils.ServiceImpl;

public class CleanThread extends ServiceImpl{
	
	private static CleanThread      mCleanThread;
	private long mLastRun;
	/**
	 * Static guard: runtask does nothing while a pass is in progress.
	 */
	private static boolean mIsRunning;
	Hashtable mCacheTable;	
	/**
	 * Service id used with Looper; it stays 0 until getInstance assigns the instance's hashCode.
	 */
	private static int ID;
	
	/**
	 * CacheManager.getInstance() throws IllegalStateException if CacheManager cannot be built, so
	 * CacheManager must be set up with its file and SQL classes first.
	 */
	private CleanThread() {
		CacheManager cacheManger = CacheManager.getInstance();
		mCacheTable = cacheManger.getCachedTable();
	}

	private void init()
	{
		Looper.getInstance().registerService(getServiceId(), this);
	}

	/**
	 * ID is assigned before init because init registers with Looper under getServiceId().
	 */
	public static synchronized Object getInstance()
	{
		if(null == mCleanThread)
		{
			mCleanThread = new CleanThread();
			ID = mCleanThread.hashCode();
			mCleanThread.init();
		}
		return mCleanThread;
	}

	public void runtask()
	{
		// "2" is not "1", so the no-argument run takes the sequential path.
		runtask("2", null);
	}

	public void runtask(Object pParams, AsyncHandler pHandler) {
		if(false == mIsRunning)
		{
			if("1".equals(pParams))
			{
				mLastRun = System.currentTimeMillis();
				mIsRunning = true;

				phasedcleaning();

				mIsRunning = false;
			}
			else
			{
				mLastRun = System.currentTimeMillis();
				mIsRunning = true;

				sequentialCleaning();

				mIsRunning = false;
			}
		}
	}
	
	public void sequentialCleaning() {
		
		CacheManager cacheManger = CacheManager.getInstance();		
		Enumeration e = mCacheTable.keys();
		while(e.hasMoreElements())
		{
			String sKey = (String)e.nextElement();			
			
			/*
			 *  Get DataProperties object from the cache meta data table
			 */
			DataProperties dataProperties = (DataProperties)mCacheTable.get(sKey);
			boolean isDataAlive;
			// The TTL is an absolute time in milliseconds, and indefinite entries hold
			// Long.MAX_VALUE, so they never expire; a TTL of 1000 checked at time 1001 counts as
			// expired.
			isDataAlive = (dataProperties.getTTL() >= System.currentTimeMillis()) ? true : false;

			if (dataProperties != null) 
			{
				int modes[] = dataProperties.getModes();
				if(!isDataAlive)
				{
					// The entry is dropped from the shared table before its storage is deleted, so
					// it stays dropped even if the deletion throws.
					mCacheTable.remove(sKey);

					if (null != modes)
					{
						for(int i = 0; i < modes.length; ++i)
						{
							switch(modes[i])
							{
							case CacheConstants.CACHE_MODE_OBJECT:
							case CacheConstants.CACHE_MODE_SERVICE:
								break;
							case CacheConstants.CACHE_MODE_PERM:
								{
									try{
										cacheManger.getPermCache().deleteData(sKey);
									}catch(CacheException ce){
								        ce.printStackTrace();
									}
									
									break;
								}
							}
						}
					}

				}	
			}
		}
	}

	/*
	 * Erases the objects in the cache which are in expired state
	 */
	public void phasedcleaning() {
		/*
		 *  Step 1: Append all the expired objects to a temporary hashtable
		 */
		Hashtable hTable = checkForExpiredObjects();

		/*
		 *  Step 2: Check for every object in the hashtable and if it is expired
		 *  then make the service classes to delete the object
		 */
		try{ 
			removeExpiredObjects(hTable);
		}catch(CacheException ce){}
	}

	/**
	 * Expired entries are moved, not copied: each one is added to the returned table and removed
	 * from the shared one.
	 */
	public Hashtable checkForExpiredObjects()
	{


		Enumeration e = mCacheTable.keys();
		Hashtable localMetaData = new Hashtable();
		while(e.hasMoreElements())
		{
			String sKey = (String)e.nextElement();			
			/*
			 *  Get DataProperties object from the cache meta data table
			 */
			DataProperties dataProperties = (DataProperties)mCacheTable.get(sKey);
			boolean isDataAlive;
			isDataAlive = (dataProperties.getTTL() >= System.currentTimeMillis()) ? true : false;

			if (isDataAlive == false) 
			{
				localMetaData.put(sKey, dataProperties);
				mCacheTable.remove(sKey);
			}					
		}

		return localMetaData; 
	}

	/**
	 * A failed deletion is printed and the loop continues, as in sequentialCleaning.
	 */
	public void removeExpiredObjects(Hashtable hLocalTable)throws CacheException{

		// Keys come from the meta data table, so PermCache is asked to delete under those same
		// keys.
		CacheManager cacheManger = CacheManager.getInstance();

		Enumeration e = hLocalTable.keys();

		while(e.hasMoreElements())
		{
			String sKey = (String)e.nextElement();
			DataProperties dataProperties = (DataProperties)hLocalTable.get(sKey);			

			if (null != dataProperties)
			{
				int[] modes = dataProperties.getModes();					

				if (null != modes)
				{
					for(int i = 0; i < modes.length; ++i)
					{
						switch(modes[i])
						{
						case CacheConstants.CACHE_MODE_PERM:
							{
								try{
									cacheManger.getPermCache().deleteData(sKey);
								}catch(CacheException ce){
									ce.printStackTrace();
								}
								break;
							}
						case CacheConstants.CACHE_MODE_OBJECT:
						case CacheConstants.CACHE_MODE_SERVICE:
							break;
						}
					}
				}

			}				
		}
	}
	public int getServiceId() 
	{
		return ID;
	}
}
