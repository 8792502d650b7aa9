/*
 * Turns the reply to a subscription check into a Response, keeping the server's own Result text on
 * success. failures go through getFailureResult, and isFeedParsable accepts any non-null,
 * non-empty string.
 */
package ptv.setantasports.subscription.parsers;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import ptv.lib.interfaces.IBaseParser;
import ptv.lib.network.Response;
import ptv.setantasports.subscription.SubscriptionUtils;

/**
 * Parser class to parse the server response for the check subscription operation.
 *
 */
public final class CheckSubscriptionParser implements IBaseParser {

	private String mDataToParse;

	public CheckSubscriptionParser(String jsonResponse) {
		mDataToParse = jsonResponse;
	}

	@Override
	public void init() {
	}

	@Override
	public Object parse() {
		Response retVal;
		if (SubscriptionUtils.isRequestSuccessful(mDataToParse)) {
			retVal = SubscriptionUtils.getDefaultSuccessResponse();
			JSONObject JObject;
			try {
				JObject = new JSONObject(mDataToParse);
				// Overwrites the default "success" with the Result exactly as sent, so a reply of
				// "SUCCESS" yields data "SUCCESS"; if this second parse fails, the data keeps
				// "success".
				retVal.setData(JObject.getString("Result"));
			} catch (JSONException e) {
				Log.e("SUBS", "Error parsing JSON:" + e.getMessage());
			}
		} else {
			retVal = SubscriptionUtils.getFailureResult(mDataToParse);
		}

		return retVal;
	}

	@Override
	public boolean isFeedParsable() {
		boolean retVal = false;
		if (null != mDataToParse && mDataToParse.length() > 0) {
			retVal = true;
		}

		return retVal;
	}

	@Override
	public void init(Object obj) {

	}
}
