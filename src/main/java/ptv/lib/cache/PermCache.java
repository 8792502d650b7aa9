package ptv.lib.cache;

import ptv.lib.exceptions.CacheException;
import ptv.lib.interfaces.IFileIO;
import ptv.lib.interfaces.ISQLStore;
import ptv.lib.network.Response;

/**
 * Byte arrays under MAX_DB_DATA_SIZE are stored in the DB. Larger ones go to a file and the DB
 * keeps its path, so a String read back from the DB is treated as a path.
 */
public final class PermCache extends CacheService{

	
	private IFileIO mFileIOObj;
	private ISQLStore mDBStore;
	
	
	public PermCache(){
	}
	
	public PermCache(Class fileIOClassPath,Class SQLStoreClassPath, String strDir)throws ClassNotFoundException,InstantiationException,IllegalAccessException,Exception{
		init(fileIOClassPath, SQLStoreClassPath, strDir);
	}
	
	public void init(Class fileIOClassPath,Class SQLStoreClassPath, String strDir)throws ClassNotFoundException,IllegalAccessException,InstantiationException,Exception{
		if (null == fileIOClassPath || null == SQLStoreClassPath)
		{
			throw new ClassNotFoundException("Class name must not be null/empty.");
		}
		// Instantiated by reflection, so both classes need a public no-argument constructor.
		mFileIOObj = (IFileIO)Class.forName(fileIOClassPath.getName()).newInstance();
		mFileIOObj.init(strDir);
		mDBStore = (ISQLStore)Class.forName(SQLStoreClassPath.getName()).newInstance();
		mDBStore.init();
	}
		
	public int storeData(String key, Object data)throws CacheException
	{
		int mReturnVal = CacheConstants.STORE_ERROR;
		if(!(data instanceof byte[])){
			throw new CacheException(CacheConstants.CACHE_MODE_PERM,CacheConstants.MSG_OBJECT_FORMAT_EXCEPTION,CacheConstants.STORE_ERROR);
		}
		byte[] temp = (byte[])data;		

		try{    
			// Removing the previous entry and its file first keeps a re-stored key from leaving
			// its old file behind.
			deleteData(key);
		
			// Small data goes to the DB, larger data to a file whose path is stored in the DB
			if(temp.length<CacheConstants.MAX_DB_DATA_SIZE)
			{
				mReturnVal = mDBStore.storeData(key, data);
			}
			else
			{
				String filePath = mFileIOObj.storeData(data);
				mReturnVal = mDBStore.storeFileIdentifier(key, filePath);
			}
			
			return mReturnVal;
		}catch(Exception e){
			// Every failure, including errors from the stores, is rethrown as a CacheException for
			// the PERM mode.
			throw new CacheException(CacheConstants.CACHE_MODE_PERM,e);
		}		 
	}

	/**
	 * Gets data from the DB. If the stored value is a String, it is taken as a file path and the data
	 * is read from that file.
	 * @param key Identifier of the data
	 * @return {@linkplain Response} holding the data
	 * @exception CacheException If data is not present or could not be read.
	 */
	public Response getData(String key)throws CacheException{
		Response response = new Response();
		try{				
				response.setData(mDBStore.getDataFromDB(key));
				if (response.getData() == null)
				{
					throw new CacheException(CacheConstants.CACHE_MODE_PERM,CacheConstants.MSG_NO_DATA_IN_CACHE,CacheConstants.STORE_ERROR);
				}
				if(response.getData() instanceof String)
				{
					// To retrieve data from file cache		
					response.setData(mFileIOObj.getData((String)response.getData()));
					if (response.getData() == null)
					{
						throw new CacheException(CacheConstants.CACHE_MODE_PERM,CacheConstants.MSG_NO_DATA_IN_CACHE,CacheConstants.STORE_ERROR);
					}
				}
				return response;		
		}catch(Exception e){
			// The "no data" CacheException thrown above is also wrapped here.
			throw new CacheException(CacheConstants.CACHE_MODE_PERM,e);
		}
	}

	/**
	 * Deletes data stored for the key. If the stored value is a String, the DB entry is deleted
	 * and the file associated with it is deleted as well.
	 *@param key Identifier of the data
	 *@exception CacheException If the deletion fails.
	 * @return Result code of the deletion, -1 if nothing was stored.
	 */
	public int deleteData(String key)throws CacheException
	{
		int returnC = -1;
		try{
			
			Object storedData = mDBStore.getDataFromDB(key);
			if(null != storedData)
			{
				if(storedData instanceof String){
					// The DB row is deleted before the file. The returned code is the result of
					// the file deletion.
					mDBStore.deleteData(key);
					returnC = mFileIOObj.deleteData(storedData.toString());
				}
				else returnC = mDBStore.deleteData(key);
			}
			 return returnC;
		}catch(Exception c){throw new CacheException(CacheConstants.CACHE_MODE_UNDEFINED,c);}

	}

	/**
	 * Cleanup everything that was left to be done. Closes DB Connections and connection for reading data
	 * from the external world.
	 */
	public void close(){
       mDBStore.close();
       mFileIOObj.close(); 
	}
}
