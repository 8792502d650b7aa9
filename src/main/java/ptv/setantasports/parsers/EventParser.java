/*
 * Reads an event XML document with a pull parser into one Event. Each start tag is matched to a
 * field without regard to case; text values come from nextText and timestamps from attributes.
 * Media formats are gathered from playerAlias and streamLaunchCode pairs and stored when each
 * mediaFormat closes. The Event is created only at eventInfo, so that element must come before the
 * others, and any XmlPullParserException or IOException makes parse return null.
 */
package ptv.setantasports.parsers;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import ptv.lib.interfaces.IBaseParser;
import ptv.setantasports.models.Event;

public class EventParser implements IBaseParser{

	private final static String TAG_EVENT_INFO			= "eventInfo";
	private final static String ATTR_SERVER_INFO		= "serverTs";
	
	private final static String TAG_EVENT			= "event";
	private final static String ATTR_EVENT_ID		= "id";
	
	private final static String TAG_DESC 			= "description";
	
	private final static String TAG_CONTENT_TYPE 	= "contentTypeId";
	
	private final static String TAG_START 			= "start";
	private final static String ATTR_FEED_FS 		= "feedTs";
	private final static String ATTR_EVENT_TS 		= "eventTs";
	
	private final static String TAG_FINISH 			= "finish";
	
	private final static String TAG_TIMEZONE 		= "startTimeZone";
	
	private final static String TAG_AVAIL_MEDIA_FORMATS 	= "availableMediaFormats";
	private final static String TAG_MEDIA_FORMAT 			= "mediaFormat";
	private final static String TAG_ALIAS					= "playerAlias";
	private final static String TAG_LAUNCH_CODE			= "streamLaunchCode";
	
	private String mDataToParse;
	/**
	 * Replaced at each eventInfo tag, so a second eventInfo starts a fresh Event and drops the
	 * first one.
	 */
	private Event mEvent ;
	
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
			
			// These keep the latest alias and launch code and are not reset between mediaFormat
			// elements; for example, (hd, u1) and then a format with only u2 stores hd->u1 and
			// then overwrites it with hd->u2.
			String alias = "";
			String feedURL = "";
			
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				case XmlPullParser.START_TAG:
					String tag = xpp.getName();
					
					if (tag.equalsIgnoreCase(TAG_EVENT_INFO)) {
						mEvent = new Event();
						mEvent.serverTs = xpp.getAttributeValue(null, ATTR_SERVER_INFO);

					} else if (tag.equalsIgnoreCase(TAG_EVENT)) {
						mEvent.eventId = xpp.getAttributeValue(null, ATTR_EVENT_ID);

					} else if (tag.equalsIgnoreCase(TAG_DESC)) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, so the next() call skips it and that END_TAG never reaches the
						// switch.
						mEvent.description = xpp.nextText();

					} else if (tag.equalsIgnoreCase(TAG_CONTENT_TYPE)) {
						mEvent.contentTypeId = xpp.nextText();

					} else if (tag.equalsIgnoreCase(TAG_START)) {
						// Attributes must be read before nextText, which moves the parser off the
						// start tag that carries them.
						mEvent.startfeedTs = xpp.getAttributeValue(null, ATTR_FEED_FS);
						mEvent.starteventTs = xpp.getAttributeValue(null, ATTR_EVENT_TS);
						mEvent.start = xpp.nextText();

					} else if (tag.equalsIgnoreCase(TAG_FINISH)) {
						mEvent.finisheventTs = xpp.getAttributeValue(null, ATTR_EVENT_TS);
						mEvent.finish = xpp.nextText();

					} else if (tag.equalsIgnoreCase(TAG_TIMEZONE)) {
						mEvent.startTimeZone = xpp.nextText();

					} else if (tag.equalsIgnoreCase(TAG_AVAIL_MEDIA_FORMATS)) {
						// The END_TAG branch puts pairs into this map, so availableMediaFormats
						// must open before any mediaFormat closes.
						mEvent.availableFormats = new HashMap<String, String>();

					} else if (tag.equalsIgnoreCase(TAG_ALIAS)) {
						alias = xpp.nextText();
						         
					} else if (tag.equalsIgnoreCase(TAG_LAUNCH_CODE)) {
						feedURL = xpp.nextText();
					}

					break;
					
				case XmlPullParser.END_TAG:
					String tag2 = xpp.getName();
					// A pair is committed only here, after the children of that mediaFormat have
					// been read.
					if (tag2.equalsIgnoreCase(TAG_MEDIA_FORMAT)) {
						mEvent.availableFormats.put(alias, feedURL);
					}
					break;
				}
				eventType = xpp.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			mEvent = null;
		} catch (IOException e) {
			e.printStackTrace();
			mEvent = null;
		}
		
		return mEvent;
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
