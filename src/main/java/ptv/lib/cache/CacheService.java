/*
 * Abstract base for a cache backend: store, fetch and delete data by string key, then close;
 * PermCache extends it.
 */
package ptv.lib.cache;

import ptv.lib.exceptions.CacheException;

abstract class CacheService 
{
	int currentDataSize;
	int maxDataSize;
	int maxObjectCount;
		
	abstract int storeData(String key, Object data)throws CacheException;
	abstract Object getData(String key)throws CacheException;
	abstract int deleteData(String key)throws CacheException;
	public abstract void close();
}
