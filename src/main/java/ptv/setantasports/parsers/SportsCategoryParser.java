/*
 * Binds a JSON object string into a SportsCategoryList, a map from key to SportsCategory lists,
 * using Jackson. init(Object) stores the text, and parse returns the map or null when parsing or
 * binding throws.
 */
package ptv.setantasports.parsers;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import ptv.lib.interfaces.IBaseParser;
import ptv.setantasports.models.SportsCategoryList;

public class SportsCategoryParser implements IBaseParser {

	//JSON Parser
	private	JsonParser mJp ;
	private JsonFactory mJsonFactory;
	private ObjectMapper mObjectMapper;
	
	private String mDataToParse;
	private SportsCategoryList mSportsCategoryList ;
	
	@Override
	public void init() {}

	@Override
	public Object parse() {
		
		mObjectMapper = new ObjectMapper();
		mJsonFactory = new JsonFactory();
		
		try {
			mJp = mJsonFactory.createJsonParser(mDataToParse);
			mSportsCategoryList = mObjectMapper.readValue(mJp,SportsCategoryList.class);
		} catch (JsonParseException e) {
			mSportsCategoryList = null;
			e.printStackTrace();
		} catch (IOException e) {
			mSportsCategoryList = null;
			e.printStackTrace();
		}
		return mSportsCategoryList;
	}

	@Override
	public boolean isFeedParsable() {
		boolean isParsable = false;
		// Null or empty input counts as not parsable; parse itself does not repeat this check.
		if(mDataToParse != null && mDataToParse.length() > 0)
			isParsable = true;
		return isParsable;
	}

	@Override
	public void init(Object pData) {
		mDataToParse = (String) pData;
		
	}

}
