package ptv.lib.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import ptv.lib.exceptions.CacheException;
import ptv.lib.interfaces.IFileIO;
import ptv.lib.utils.StreamProcessor;

/**
 * Default Implementation class for storing the data in the file system
 * and getting the data from the file system.
 */
public final class FileIOImpl implements IFileIO
{
	/**
	 * Set by init. getFileName builds paths from it, so init must run before storeData.
	 */
	String mPvtDir;
	
	public FileIOImpl()throws Exception{}
	
	/**
	 * Initialize the file directory path base.
	 * This is the directory Path where the user data must be stored.
	 */
	public void init(String strDir){
		this.mPvtDir = strDir;
	}
	


	/**
	 * Reads the file from the file system and returns its content.
	 * @return <i><b>Object</b></i> The bytes read from the file.
	 * @param fileIdentifier Path of the file to be read.
	 */
	public Object getData(String fileIdentifier)throws IOException, CacheException{

		Object data;
		StreamProcessor sp = null;
		
		try
		{
			// Reads the whole file into memory. The stream is closed in finally even when reading
			// fails.
			sp = new StreamProcessor(new FileInputStream(fileIdentifier));			
			data = sp.streamToBytes();
		}
		finally
		{
			if (null != sp)
			{
				sp.closeStreams();
			}
		}
		
		return data;
	}

	/**
	 * Gets a file name for the data to be stored in the file system.
	 * This function checks for existence of the file over the file system
	 * and appends a suffix for making the name unique. The name is 
	 * constituted of <Perform_> followed by int.
	 * @return The modified identifier which is used for storing File.
	 */
	private String getFileName(){
		String fileName = null;
		int nSuffix = 0;		
		while(true)
		{
			// Probes suffixes from 0 upward. With Perform_0 and Perform_1 present as files,
			// Perform_2 is returned.
			fileName = mPvtDir + '/' + CacheConstants.STR_FILE_PREFIX + nSuffix;
			File tempFile = new File(fileName);
			if (!tempFile.exists() || !tempFile.isFile())
			{
				return fileName;
			}
			nSuffix++;
		}
	}
	/**
	 * Stores Data in the File system.
	 * Stroring of data involves specifying the file Name and location before writing the data in 
	 * the file by outputstream.
	 * @param data This instance for File IO Impl must be of type byte []
	 * @return Identifier of the file from the memory.
	 */
	public String storeData(Object data)throws CacheException, IOException
	{
		String fileName = null;
		StreamProcessor sp = null;
		try
		{
			fileName = getFileName();		
		
			sp = new StreamProcessor(new FileOutputStream(fileName));
			// data must be a byte array; any other type throws ClassCastException.
			sp.writeBytes((byte[])data);			
		}
		finally
		{
			if (null != sp)
			{
				sp.closeStreams();
			}
		}
		
		return fileName;
	}
	/**
	 * Deletes file from the file system
	 * Returns 0 if the file was deleted, -1 otherwise.
	 * @param filePath Path of the file to be deleted  
	 */
	public int deleteData(String filePath)throws CacheException{
		File file = new File(filePath);
		boolean deleted = file.delete();
		return deleted?0:-1;
	}

	public void close(){
	}

}
