package ptv.setantasports.subscription;

import android.content.Context;

import ptv.lib.utils.LocalStore;

/**
 * Starts the subscription service to retry a pending register or cancel
 * request when a stored receipt is found for the user.
 */
public class SubscriptionValidator {

	Context mContext;

	public SubscriptionValidator(Context ctxt) {
		mContext = ctxt;
	}

	public void checkForSubscriptionRetry() {

		LocalStore mStore = new LocalStore(mContext);
		String userName = mStore.getString("userName", null);
		// Without a stored userName, no retry is started.
		if (null != userName) {
			String regReceipt = mStore.getString("regReceipt", null);
			String cancelReceipt = mStore.getString("cancelReceipt", null);
			// A pending register receipt takes priority. The cancel retry runs only when there is
			// no register receipt.
			if (null == regReceipt) {
				if (null != cancelReceipt) {
					// Retry type 2: cancel subscription
					SubscriptionUtils.startService(mContext, 2);
				}
			} else {
				// Retry type 1: register subscription
				SubscriptionUtils.startService(mContext, 1);
			}
		}
	}
}
