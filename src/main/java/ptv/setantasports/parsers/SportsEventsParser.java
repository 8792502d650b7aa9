/*
 * Binds a top-level JSON array into a SportsEventList array with Jackson and logs the
 * subCategories of the first two entries. init(Object) stores the text, and parse returns the
 * array or null when reading throws.
 */
package ptv.setantasports.parsers;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import ptv.lib.interfaces.IBaseParser;
import ptv.setantasports.models.SportsEventList;
import ptv.setantasports.utils.Utils;

public class SportsEventsParser implements IBaseParser{

	//JSON Parser
	private	JsonParser mJp ;
	private JsonFactory mJsonFactory;
	private ObjectMapper mObjectMapper;
	
	private String mDataToParse;
	private SportsEventList[] list;
	
	@Override
	public void init() {}

	@Override
	public Object parse() {
		mObjectMapper = new ObjectMapper();
		mJsonFactory = new JsonFactory();
		
		try {
			mJp = mJsonFactory.createJsonParser(mDataToParse);
			// Binding to SportsEventList[].class means the input must be a JSON array, and each
			// element becomes a category tree.
			list = mObjectMapper.readValue(mJp, SportsEventList[].class);
			
			if(list != null) {
				// The length checks guard the fixed indexes 0 and 1, so arrays with fewer entries
				// skip that logging.
				if(list.length > 0)
					Utils.showlogs("SportsEventList list 0:"+list[0].subCategories);
				if(list.length > 1)
					Utils.showlogs("SportsEventList list 1:"+list[1].subCategories);
			}
			
		} catch (JsonParseException e) {
			list= null;
			e.printStackTrace();
		} catch (IOException e) {
			list = null;
			e.printStackTrace();
		}
		return list;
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
