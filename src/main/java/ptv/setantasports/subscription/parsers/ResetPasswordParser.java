/*
 * Turns the server's reply to a password reset into a Response: parse asks SubscriptionUtils
 * whether the raw reply text marks success, and returns either the default success Response or a
 * failure Response built from that same text.
 */
package ptv.setantasports.subscription.parsers;

import ptv.lib.interfaces.IBaseParser;
import ptv.lib.network.Response;
import ptv.setantasports.subscription.SubscriptionUtils;

/**
 * This class is used to parse the reset password response returned by the
 * server.
 */
public final class ResetPasswordParser implements IBaseParser {

	private String mDataToParse = null;

	/**
	 * Constructor
	 * 
	 * @param jsonResponse
	 *            Response to parse
	 */
	public ResetPasswordParser(String jsonResponse) {
		mDataToParse = jsonResponse;
	}

	@Override
	public void init() {
		// there are no initializations required by this parser

	}

	@Override
	public void init(Object obj) {
		// there are no initializations required by this parser
	}

	@Override
	public Object parse() {
		Response retVal = null;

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

		// False for both null and an empty string, so a blank reply can be caught before parse is
		// called.
		if (mDataToParse != null && mDataToParse.length() > 0) {
			retVal = true;
		}

		return retVal;
	}
}
