/*
 * Turns an XML string of article elements into a list of TestDataItem objects using a
 * namespace-aware pull parser. The XML comes from a constructor or from init(Object), and
 * isFeedParsable reports whether any text is present. parse opens a new item at each article start
 * tag, fills it from child tags and adds it to mNewsVector when the article's end tag arrives. A
 * copy of that list is returned. XML and IO errors are only logged, so articles finished before a
 * failure are still returned.
 */
package ptv.setantasports.utils;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import ptv.lib.interfaces.IBaseParser;

public class NewsTESTParser implements IBaseParser {

	/**
	 * Cleared at the start of each parse, so parsing again returns only the new articles.
	 */
	private ArrayList<TestDataItem> mNewsVector = new ArrayList<TestDataItem>();

	private final String LOG_TAG = "NewsParser";

	private final String TAG_ARTICLE = "article";
	private final String ATTR_ID = "id";
	private final String ATTR_MS = "ms";

	private final String TAG_TITLE = "title";
	private final String TAG_DESC = "description";
	private final String TAG_PUB_DATE = "publishedDate";
	private final String TAG_IMAGE = "image";
	private final String TAG_LINK = "feedLink";
	private final String TAG_ARTICLE_TEXT = "articleText";
	private final String TAG_ARTICLE_LINK = "articleLink";
	private final String TAG_THUMBNAIL = "thumbnail";

	private String mDataToParse;
	private String mNewsType = "";

	public NewsTESTParser() {

	}

	public NewsTESTParser(String xmlToParse) {
		mDataToParse = xmlToParse;
	}
	public NewsTESTParser(String xmlToParse, String newsType) {
		mDataToParse = xmlToParse;
		mNewsType = newsType;
	}

	@Override
	public Object parse() {
		TestDataItem tempItem = null;
		ArrayList<TestDataItem> finalList = new ArrayList<TestDataItem>();
		mNewsVector.clear();

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			int eventType = xpp.getEventType();
			// StringReader needs non-null text, so parse must not run on null data; isFeedParsable
			// is the check for that.
			xpp.setInput(new StringReader(mDataToParse));

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: {

				}
					break;
				case XmlPullParser.START_TAG: {
					String tagName = xpp.getName();
					// a new item starts with each article; child tags fill it
					if (tempItem == null || tagName.equals(TAG_ARTICLE)) {
						// The null test gives a child tag that appears before any article a
						// scratch item so its setter has an object to use; the first article tag
						// replaces that item and it is never added.
						tempItem = new TestDataItem(false, null);
					}
					if (tagName.equals(TAG_ARTICLE)) {
						// A missing id attribute leaves the id null; a present one is trimmed.
						String val = xpp.getAttributeValue(null, ATTR_ID);
						if (val != null && val.length() > 0) {
							val = val.trim();
						}
						tempItem.setId(val);
					}
					if (tagName.equals(TAG_TITLE))
						tempItem.setTitle(xpp.nextText());
					else if (tagName.equals(TAG_DESC))
						tempItem.setDesc(xpp.nextText());
					else if (tagName.equals(TAG_PUB_DATE)) {
						// The publish time comes from the ms attribute rather than the tag text,
						// and is stored as a string.
						String val = xpp.getAttributeValue(null, ATTR_MS);
						if (val != null && val.length() > 0) {
							val = val.trim();
						}
						tempItem.setmMillis(val);
					} else if (tagName.equals(TAG_IMAGE))
						tempItem.setmArticleImage(xpp.nextText());
					else if (tagName.equals(TAG_THUMBNAIL))
						tempItem.setThumb(xpp.nextText());
					else if (tagName.equals(TAG_LINK))
						tempItem.setLink(xpp.nextText());
					else if (tagName.equals(TAG_ARTICLE_TEXT))
						tempItem.setContentEncoded(xpp.nextText());
					else if (tagName.equals(TAG_ARTICLE_LINK)) {
						// Both feedLink and articleLink write the link, so whichever appears later
						// in an article wins; only articleLink is trimmed.
						String val = xpp.nextText();
						if (val != null && val.length() > 0) {
							val = val.trim();
						}
						tempItem.setLink(val);
					}

				}
					break;
				case XmlPullParser.END_TAG: {
					// nextText consumes the end tag of each child it reads, so this branch mostly
					// sees end tags of article and of tags not read as text.
					if (xpp.getName().equals(TAG_ARTICLE)) {
						mNewsVector.add(tempItem);
					}
				}
					break;
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			Log.i(LOG_TAG,
					"Exception in NewsParser::parse() " + e.getMessage());
		} catch (IOException e) {
			Log.i(LOG_TAG,
					"Exception in NewsParser::parse() " + e.getMessage());
		}
		// The caller gets a new list, so the clear at the start of the next parse does not empty
		// it; for example, input with two article elements gives a list of size 2.
		if (mNewsVector != null && mNewsVector.size() > 0)
			finalList.addAll(mNewsVector);

		return finalList;
	}

	@Override
	public void init() {

	}

	@Override
	public boolean isFeedParsable() {
		boolean retVal = false;
		// Only null and the empty string are rejected; whitespace-only text still counts as
		// parsable.
		if (mDataToParse != null && mDataToParse.length() > 0) {
			retVal = true;
		}
		return retVal;

	}

	@Override
	public void init(Object obj) {
		// The argument must be a String, or the cast throws ClassCastException.
		mDataToParse = (String) obj;
		// Takes whatever value the public static field holds at this moment.
		mNewsType = TestDataItem.SECTION_TYPE_NEWS;
	}
}
