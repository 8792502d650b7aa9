/*
 * Binds a JSON object string into a LatestEventId with Jackson, which exposes its
 * currentVDPEventId. Calls follow the same order as the other parsers: init(Object), optionally
 * isFeedParsable, then parse, which returns null when reading throws.
 */
package ptv.setantasports.parsers;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import ptv.lib.interfaces.IBaseParser;
import ptv.setantasports.models.LatestEventId;

public class LatestEventParser implements IBaseParser {

	//JSON Parser
		private	JsonParser mJp ;
		private JsonFactory mJsonFactory;
		private ObjectMapper mObjectMapper;
		
		private LatestEventId mEventId;
		
		private String mDataToParse;
		
		@Override
		public void init() {}

		@Override
		public Object parse() {
			mObjectMapper = new ObjectMapper();
			mJsonFactory = new JsonFactory();
			
			try {
				mJp = mJsonFactory.createJsonParser(mDataToParse);
				// JSON fields map onto the public field of LatestEventId by name; by default any
				// other field fails the bind, and the result is null.
				mEventId = mObjectMapper.readValue(mJp, LatestEventId.class);
			} catch (JsonParseException e) {
				mEventId = null;
				e.printStackTrace();
			} catch (IOException e) {
				mEventId = null;
				e.printStackTrace();
			}
			return mEventId;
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
