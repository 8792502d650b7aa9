/*
 * Maps the JSON reply of the single-sign-on subscription check to a Response. A Result of success
 * yields the default success response, and other replies are decoded by getFailureResult. The feed
 * counts as parsable whenever the string is non-null and non-empty, even if it holds only
 * whitespace.
 */
package ptv.setantasports.subscription.parsers;

import ptv.lib.interfaces.IBaseParser;
import ptv.lib.network.Response;
import ptv.setantasports.subscription.SubscriptionUtils;

public final class CheckSSOSubscriptionParser implements IBaseParser {

	private String mDataToParse;

	public CheckSSOSubscriptionParser(String jsonResponse) {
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
