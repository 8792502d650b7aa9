/*
 * Turns a JSON array string into a CatchUpList with Jackson. Callers store the text with
 * init(Object), can check isFeedParsable, and then call parse, which returns the list or null when
 * reading throws.
 */
package ptv.setantasports.parsers;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import ptv.lib.interfaces.IBaseParser;
import ptv.setantasports.models.CatchUpList;

public class CatchUpParser implements IBaseParser {

	//JSON Parser
	private	JsonParser mJp ;
	private JsonFactory mJsonFactory;
	private ObjectMapper mObjectMapper;
	
	private CatchUpList catchUpItemsList;
	
	private String mDataToParse;
	
	@Override
	public void init() {}

	@Override
	public Object parse() {
		// A fresh mapper and factory are made on each call, so repeated parse calls share no
		// Jackson state.
		mObjectMapper = new ObjectMapper();
		mJsonFactory = new JsonFactory();
		
		try {
			mJp = mJsonFactory.createJsonParser(mDataToParse);
			// Binding by CatchUpList.class works because that subclass fixes the element type to
			// CatchUpItem; by default an unknown JSON field fails the bind and ends in the
			// IOException branch.
			catchUpItemsList = mObjectMapper.readValue(mJp, CatchUpList.class);
		} catch (JsonParseException e) {
				catchUpItemsList = null;
			e.printStackTrace();
		} catch (IOException e) {
				catchUpItemsList = null;
			e.printStackTrace();
		}
		return catchUpItemsList;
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
