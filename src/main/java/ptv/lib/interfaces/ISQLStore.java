package ptv.lib.interfaces;

import ptv.lib.exceptions.CacheException;

/**
 * ISQLStore interface which contains abstract methods which gets used by cache
 * module.
 * 
 * 
 */
public interface ISQLStore {

	/**
	 * Initialize the DBStore and set the desired parameters.
	 * 
	 * @throws Exception
	 *             This exception is thrown by the library.
	 */
	void init() throws Exception;

	/**
	 * Closes the DB connection.
	 */
	void close();

	/**
	 * Deletes the records from DB depends on passed parameter.
	 * 
	 * @param param
	 *            is of Type String.
	 * @return int
	 * @throws CacheException
	 *             This exception is thrown by the library.
	 */
	int deleteData(final String param) throws CacheException;

	/**
	 * Fetches records from the DB depends on the passed parameter.
	 * 
	 * @param param
	 *            is of Type String.
	 * @return Object.
	 * @throws Exception
	 *             This exception is thrown by the library.
	 */
	Object getDataFromDB(final String param) throws Exception;

	/**
	 * Stores records to the DB depends on passed parameters.
	 * 
	 * @param param
	 *            is of Type String.
	 * @param stack
	 *            References to the Object type.
	 * @return int.
	 * @throws Exception
	 *             This exception is thrown by the library.
	 */
	int storeData(final String param, Object stack) throws Exception;

	/**
	 * Checks for the existence of the records like Rows in a DB depends upon the
	 * passed parameter.
	 * 
	 * @param param
	 *            is of Type String.
	 */
	boolean isExist(String param);

	/**
	 * Stores the mapping between file and url in DB.
	 * 
	 * 
	 * @param url
	 *            of Type String.
	 * @param resourceLocation
	 *            of Type String.
	 * @return int.
	 * @throws Exception
	 *             This exception is thrown by the library.
	 */
	int storeFileIdentifier(String url, String resourceLocation)
			throws Exception;

}
