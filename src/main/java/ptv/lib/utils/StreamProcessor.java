/*
 * Wraps an input stream, an output stream or both. It reads the whole input into memory, writes
 * byte arrays with a flush, and closes both streams. Each read or write method needs the
 * constructor that supplied its stream, since the other field is null.
 */
package ptv.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamProcessor  { 
	
	public static final int STREAM_CLOSED_SUCCESSFULY = 0;
	public static final int STREAM_CLOSED_INPUT = 1;
	public static final int STREAM_CLOSED_OUTPUT = 2;
	public static final int STREAM_CLOSE_ERROR = 3;
	public static final int STREAM_GENERAL_SUCCESS = 4;

	private static final int BUFFER_SIZE = 512;
	private InputStream mIStream;
	private OutputStream mOStream;

	

	public StreamProcessor(InputStream iStream){
		super();		
		mIStream=iStream;
		mOStream=null;	
	}
	
	public StreamProcessor(OutputStream oStream){
		super();		
		mOStream=oStream;
		mIStream=null;	
	}
	
	public StreamProcessor(InputStream iStream,OutputStream oStream){
		super();		
		mIStream=iStream;
		mOStream=oStream;
	}
	
	public int writeBytes(byte bytes[]) throws IOException	{
		mOStream.write(bytes);
		mOStream.flush();
		return STREAM_GENERAL_SUCCESS;
	}
	
	/**
	 * Reads 512-byte chunks until read returns -1; the input stays open until closeStreams.
	 */
	public byte[] streamToBytes() throws IOException{
		ByteArrayOutputStream tempOutputStream = new ByteArrayOutputStream();
		int tempBytesRead=0;
		byte[] tempData = new byte[BUFFER_SIZE];
		byte[] retByteArray = null;
		while ( (tempBytesRead = mIStream.read(tempData)) != -1) {			
				tempOutputStream.write(tempData, 0, tempBytesRead);
		}		
		tempData = null;
		retByteArray = tempOutputStream.toByteArray();
		tempOutputStream.close();
		return retByteArray;
		
	}
	
	public String streamToString()throws IOException{
		// Decodes with the platform default charset.
		return new String(streamToBytes());
		
	}
	
	/**
	 * Closes both streams; returns STREAM_CLOSED_SUCCESSFULY if both closed cleanly, -1 otherwise.
	 */
	public int closeStreams() {
		// Output closing, or being null, gives STREAM_CLOSED_OUTPUT, and input closing then gives
		// STREAM_CLOSED_INPUT, returned as 0. Any failure leaves another value, so the result is
		// -1.
		int retVal;
		try {
			
			if(mOStream != null)
				mOStream.close();
			retVal = STREAM_CLOSED_OUTPUT;
		}catch (IOException e) {
			retVal = STREAM_CLOSE_ERROR;
			
		} finally {
			// Fields are nulled even on failure, so a second call sees no streams and returns 0.
			mOStream = null;
		}
		
		try {
			if(mIStream != null)
				mIStream.close();
			retVal = (retVal == STREAM_CLOSED_OUTPUT)?STREAM_CLOSED_INPUT:STREAM_CLOSE_ERROR;
		}catch (IOException e) {
			retVal = (retVal == STREAM_CLOSED_OUTPUT)?STREAM_CLOSED_OUTPUT:STREAM_CLOSE_ERROR;
			
		} finally {
			mIStream = null;
		}
		return (retVal == STREAM_CLOSED_INPUT)?STREAM_CLOSED_SUCCESSFULY:-1;
		
	}
	

}
