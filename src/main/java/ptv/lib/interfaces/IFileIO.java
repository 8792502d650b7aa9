package ptv.lib.interfaces;

import java.io.IOException;

import ptv.lib.exceptions.CacheException;

/**
 * IFileIO interface which contains abstract method which gets used by caching module.
 *
 */
public interface IFileIO {
    /**
     * Initialize the FileIO and set the desired parameters.
     *
     * @param param
     *            is of Type String.
     */
    void init(String param);

    /**
     * Closes the File Stream Object.
     *
     */
    void close();

    /**
     * Deletes the File from File Store.
     *
     * @param identifier
     *            is of Type String.
     * @return int.
     * @throws CacheException This exception is thrown by the library.
     */
    int deleteData(final String identifier) throws CacheException;

    /**
     * Stores the data in File Store.
     *
     * @param data
     *            is of Type Object.
     * @return String.
     * @throws IOException This exception is thrown by the library.
     * @throws CacheException This exception is thrown by the library.
     */
    String storeData(final Object data) throws IOException, CacheException;

    /**
     * Gets the data for the passed identifier.
     *
     * @param param
     *            is of Type String.
     * @return Object.
     * @throws IOException This exception is thrown by the library.
     * @throws CacheException This exception is thrown by the library.
     */
    Object getData(final String param) throws IOException, CacheException;
}
