/*
 * Pulls the text of a location element out of an XML string. init(Object) stores the input, and
 * parse walks every start tag and keeps the last location text it sees.
 */
package ptv.setantasports.parsers;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import ptv.lib.interfaces.IBaseParser;

public class GEOParser implements IBaseParser {

	private final static String TAG_LOCATION = "location";
	private String mDataToParse;
	private String mLocation;
	
	@Override
	public void init() {}

	@Override
	public Object parse() {
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			int eventType = xpp.getEventType();
			xpp.setInput(new StringReader(mDataToParse));
			
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				case XmlPullParser.START_TAG:
					String tag = xpp.getName();
					if (tag.equalsIgnoreCase(TAG_LOCATION)) {
						mLocation = xpp.nextText();
					}
					break;
				}
				eventType = xpp.next();
			}

		} catch (XmlPullParserException e) {
			// Errors give an empty string rather than null.
			mLocation = "";
			e.printStackTrace();
		} catch (IOException e) {
			mLocation = "";
			e.printStackTrace();
		}

		// With no location element and no error, the result is the previous value of mLocation,
		// which is null on a new instance.
		return mLocation;
	}

	@Override
	public boolean isFeedParsable() {
		boolean retVal = false;
		if(mDataToParse != null && mDataToParse.length() > 0)
			retVal = true;
		return retVal;
	}

	@Override
	public void init(Object pData) {
		mDataToParse = (String) pData;
	}
}
