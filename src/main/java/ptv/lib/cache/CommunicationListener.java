/*
 * Storing, fetching and deleting data by key, returning int codes.
 */
package ptv.lib.cache;

public interface CommunicationListener
{
	public int storeData(String key, Object data);
	public Object getData(String key);
	public int deleteData(String filePath);
}
