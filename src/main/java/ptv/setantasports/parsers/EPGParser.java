/*
 * Turns a JSON object string into an EPGList, a map from key to EPGItem lists, with Jackson.
 * init(Object) stores the text, isFeedParsable checks that it is non-null and non-empty, and parse
 * binds it, returning null if reading throws.
 */
package ptv.setantasports.parsers;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import ptv.lib.interfaces.IBaseParser;
import ptv.setantasports.models.EPGList;

public class EPGParser implements IBaseParser {

	
	//JSON Parser
	private	JsonParser mJp ;
	private JsonFactory mJsonFactory;
	private ObjectMapper mObjectMapper;
	
	private String mDataToParse;
	private EPGList mEPGList;
	
	@Override
	public void init() {}

	@Override
	public Object parse() {
		mObjectMapper = new ObjectMapper();
		mJsonFactory = new JsonFactory();
		
		try {
			mJp = mJsonFactory.createJsonParser(mDataToParse);
			// The top-level JSON must be an object whose values are arrays of EPGItem-shaped
			// objects, or the bind fails into the catch blocks.
			mEPGList = mObjectMapper.readValue(mJp, EPGList.class);
		} catch (JsonParseException e) {
			mEPGList = null;
			e.printStackTrace();
		} catch (IOException e) {
			mEPGList = null;
			e.printStackTrace();
		}
		return mEPGList;
	}

	@Override
	public boolean isFeedParsable() {
		boolean isParsable = false;
		if(mDataToParse != null && mDataToParse.length() > 0)
			isParsable = true;
		return isParsable;
	}

	@Override
	public void init(Object pData) {
		mDataToParse = (String) pData;
	}

}
