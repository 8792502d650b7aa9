/*
 * Runs sign-in as a chain of three server calls: loginUser, then validateSubscription, then
 * getPurchasedSubscriptioninfo. Each call builds a fresh SubscriptionManager with an AsyncHandler
 * callback. The callback updates SubscriptionGlobal and posts a code to mHandler, whose
 * handleMessage starts the next step, so each request begins only after the previous one succeeds.
 * Every failure posts DISMISS_PROGRESS_BAR, which hides the progress bar and notifies the handler
 * given to setHandler. The context is cast to Activity for dialogs, so getSingleSignon must
 * receive an Activity before loginUser is called.
 */
package ptv.setantasports.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import ptv.lib.network.Response;
import ptv.lib.utils.AsyncHandler;
import ptv.lib.utils.LocalStore;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.subscription.parsers.SubscriptionHelper;
import ptv.setantasports.utils.SecurityUtils;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;

public class SingleSignOn {
	/**
	 * Static and overwritten on every getSingleSignon call, so all pending callbacks use the most
	 * recently supplied context.
	 */
	private static Context mContext = null;
	/**
	 * Written in every success branch of validateSubscription and read by
	 * getPurchasedSubscriptioninfo, which runs only after VALID_SUBSCRIPTION, when this is true.
	 */
	private boolean isSubscriptionValid = false;
	private static SingleSignOn mSubscriptionObj;
	/**
	 * Codes for mHandler, which only need to differ from one another; DISMISS_PROGRESS_BAR is the
	 * shared end state for every failure path.
	 */
	private static final int LOGIN_SUCCESS = 2000;
	private static final int VALID_SUBSCRIPTION = 3000;
	private static final int PURCHASED_PRODUCT_LIST = 4000;
	/**
	 * The what value sent to mLocalHandler when the flow ends, letting the caller recognise the
	 * completion message; it stays 0 until setHandler is called.
	 */
	private int mreturncode = 0;
	private static final int DISMISS_PROGRESS_BAR = 1000;
	private Handler mLocalHandler;
	/**
	 * Forwarded to every SubscriptionHelper.showErrorDialog call; it stays true unless
	 * showerrordialog(false) is called, and because the object is a singleton the setting carries
	 * over to later logins.
	 */
	private boolean showerrordialog = true;

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the singleton;
	 * callbacks post here so the next request and the UI work run on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case LOGIN_SUCCESS:
				// Starts the second request; the message below is shown as soon as that request
				// starts, not when it finishes.
				validateSubscription();
				Utils.showmessage("Logged in successfully !!");
				break;
			case VALID_SUBSCRIPTION:
				Utils.showmessage("Valid Subscription !!");
				getPurchasedSubscriptioninfo();
				break;
			case PURCHASED_PRODUCT_LIST:
				Utils.showmessage("Purchased product list validated !!");
				// Credentials are passed through SecurityUtils.encryptLogin and saved as userkey
				// and userpwd only once all three steps succeed; Subscription.logOutofSubscription
				// clears these same keys.
				String usnamebase64 = SecurityUtils
						.encryptLogin(SubscriptionGlobal.userName);
				String uspassbase64 = SecurityUtils
						.encryptLogin(SubscriptionGlobal.passWord);
				Utils.saveUserPreference("userkey", usnamebase64, mContext);
				Utils.saveUserPreference("userpwd", uspassbase64, mContext);
				// The progress bar is dismissed before dismisslogin, so by the time the caller's
				// handler runs the bar is already gone.
				UIUtils.dismissProgressBar();
				dismisslogin();
				break;
			case DISMISS_PROGRESS_BAR:

				Utils.showmessage("DISMISS_PROGRESS_BAR !!");
				UIUtils.dismissProgressBar();
				dismisslogin();
				break;
			}
		}
	};

	private SingleSignOn() {
	};

	/**
	 * Replaces the stored context even when the instance already exists, so the latest caller's
	 * Activity supplies strings and dialogs.
	 */
	public static SingleSignOn getSingleSignon(Context ctx) {
		mContext = ctx;
		if (mSubscriptionObj == null) {
			mSubscriptionObj = new SingleSignOn();
		}

		return mSubscriptionObj;

	}

	/**
	 * When the flow ends, whether it succeeded or failed, the handler gets one empty message whose
	 * what equals returncode; without a handler the flow still runs but nobody is notified.
	 */
	public void setHandler(Handler handler, int returncode) {
		mLocalHandler = handler;
		mreturncode = returncode;

	}

	public void showerrordialog(boolean showiterror) {
		showerrordialog = showiterror;
	}

	/**
	 * Starts the chain. username and password are copied into SubscriptionGlobal only when the
	 * server reports success, and the later steps read them from there rather than from these
	 * parameters.
	 */
	public void loginUser(String username, String password) {

		/* in case of successful login --> sets the global variable here */

		AsyncHandler asyncHandlerObj = new AsyncHandler(this) {

			@Override
			public void handleMessage(int identifier, Response response) {
				// Status codes 1001 and 1002 show the default error text; every other code that is
				// not a success is mapped to a message by SubscriptionUtils.getErrorMessage.
				if (response.getStatusCode() == 1001) {
					SubscriptionHelper.showErrorDialog(mContext
							.getString(R.string.responseFailed), mContext
							.getString(R.string.subscription_defult_error),
							(Activity) mContext, showerrordialog);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
				} else if (response.getStatusCode() == 1002) {
					SubscriptionHelper.showErrorDialog(mContext
							.getString(R.string.responseFailed), mContext
							.getString(R.string.subscription_defult_error),
							(Activity) mContext, showerrordialog);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
				} else if (SubscriptionUtils.isSuccessResponse(response)) {
					SubscriptionGlobal.userName = username;
					SubscriptionGlobal.passWord = password;
					SubscriptionGlobal.isUserHasLogged = true;
					// Only the user name is written to LocalStore here; the password stays in
					// memory until the purchase step saves both.
					LocalStore store = new LocalStore(mContext);
					store.putString("userName", SubscriptionGlobal.userName);

					mHandler.sendEmptyMessage(LOGIN_SUCCESS);

				} else {

					// The numeric status becomes its decimal string, so 401 becomes "401", and
					// that string is the lookup key for the message.
					String errorCode = String.valueOf(response.getStatusCode());
					SubscriptionHelper.showErrorDialog(mContext
							.getString(R.string.responseFailed), SubscriptionUtils.getErrorMessage((Activity) mContext,errorCode), 
							(Activity) mContext, showerrordialog);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
				}

			}

		};

		String appVersion = Utils.getAppVersion(mContext);

		// A new manager is built for each request, with "Android" as the platform and the device
		// id read from SubscriptionGlobal at call time.
		SubscriptionManager tempSub = new SubscriptionManager(mContext,
				asyncHandlerObj, AppConfig.appLocale.appID, appVersion,
				SubscriptionGlobal.subscriptionDevicID, "Android");
		tempSub.loginUser(username, password);

	}

	/**
	 * this method is used to check the validation of the subscription
	 */

	private void validateSubscription() {

		AsyncHandler asyncHandlerObj = new AsyncHandler(this) {

			@Override
			public void handleMessage(int identifier, Response response) {
				// As in loginUser, codes 1001 and 1002 show the default error; here the expiry
				// text is also replaced with the no-update string.
				if (response.getStatusCode() == 1001) {
					SubscriptionGlobal.subscriptionExpDate = mContext
							.getString(R.string.subscriptionNoUpdate);
					SubscriptionHelper.showErrorDialog(mContext
							.getString(R.string.responseFailed), mContext
							.getString(R.string.subscription_defult_error),
							(Activity) mContext, showerrordialog);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
				} else if (response.getStatusCode() == 1002) {
					SubscriptionGlobal.subscriptionExpDate = mContext
							.getString(R.string.subscriptionNoUpdate);
					SubscriptionHelper.showErrorDialog(mContext
							.getString(R.string.responseFailed), mContext
							.getString(R.string.subscription_defult_error),
							(Activity) mContext, showerrordialog);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
				} else if (SubscriptionUtils.isSuccessResponse(response)) {
					// The data is compared as text without regard to case, so "SUCCESS" matches
					// RESPONSE_SUCCESS. A "refused" value marks no subscription, and a
					// "geoblocked" value is stored as the expiry text itself. Any other value
					// leaves isHavingSubscription unchanged but still marks the subscription
					// invalid.
					String strData = String.valueOf(response.getData());
					if (strData
							.equalsIgnoreCase(SubscriptionConstants.RESPONSE_SUCCESS)) {
						SubscriptionGlobal.isHavingSubscription = SubscriptionConstants.USER_HAS_SUBSCRIPTION;
						SubscriptionGlobal.subscriptionExpDate = mContext
								.getString(R.string.subscription_status_val);
						isSubscriptionValid = true;

					} else if (strData
							.equalsIgnoreCase(SubscriptionConstants.CHECK_SUBS_REFUSED)) {
						SubscriptionGlobal.isHavingSubscription = SubscriptionConstants.USER_NO_SUBSCRIPTION;
						SubscriptionGlobal.subscriptionExpDate = mContext
								.getString(R.string.subscription_expire_date_value);
						isSubscriptionValid = false;
					} else if (strData
							.equalsIgnoreCase(SubscriptionConstants.CHECK_SUBS_GEO_BLOCKED)) {
						SubscriptionGlobal.isHavingSubscription = SubscriptionConstants.USER_NO_SUBSCRIPTION;
						SubscriptionGlobal.subscriptionExpDate = strData;
						isSubscriptionValid = false;
					} else {
						SubscriptionGlobal.subscriptionExpDate = mContext
								.getString(R.string.subscription_expire_date_value);
						isSubscriptionValid = false;
					}

					// Only a valid subscription goes on to the purchase-list request; every other
					// outcome ends the flow, so for a logged-in user without a subscription the
					// credentials are never saved.
					if (isSubscriptionValid) {
						mHandler.sendEmptyMessage(VALID_SUBSCRIPTION);
					} else {
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
					}

				} else {

					String errorCode = String.valueOf(response.getStatusCode());
					SubscriptionHelper.showErrorDialog(mContext
							.getString(R.string.responseFailed), SubscriptionUtils.getErrorMessage((Activity) mContext,errorCode), 
							(Activity) mContext, showerrordialog);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
				}

			}

		};

		String appVersion = Utils.getAppVersion(mContext);

		SubscriptionManager tempSub = new SubscriptionManager(mContext,
				asyncHandlerObj, AppConfig.appLocale.appID, appVersion,
				SubscriptionGlobal.subscriptionDevicID, "Android");
		// Reads the credentials stored by loginUser's success branch, so this step must follow it.
		tempSub.checkSubscription(SubscriptionGlobal.userName,
				SubscriptionGlobal.passWord);
	}

	/**
	 * method to get the purchases product list, we get the purchased product
	 * list from this
	 * 
	 */
	private void getPurchasedSubscriptioninfo() {
		AsyncHandler asyncHandlerObj = new AsyncHandler(this) {

			@Override
			public void handleMessage(int identifier, Response response) {
				// Stays null for 1001, 1002 and any other status that is not a success, so those
				// paths skip the update below.
				List<PurchasedProductDetails> tempProductList = null;
				if (response.getStatusCode() == 1001) {
					SubscriptionGlobal.subscriptionExpDate = mContext
							.getString(R.string.subscriptionNoUpdate);
					SubscriptionHelper.showErrorDialog(mContext
							.getString(R.string.responseFailed), mContext
							.getString(R.string.subscription_defult_error),
							(Activity) mContext, showerrordialog);

					mHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
				} else if (response.getStatusCode() == 1002) {
					SubscriptionGlobal.subscriptionExpDate = mContext
							.getString(R.string.subscriptionNoUpdate);
					SubscriptionHelper.showErrorDialog(mContext
							.getString(R.string.responseFailed), mContext
							.getString(R.string.subscription_defult_error),
							(Activity) mContext, showerrordialog);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
				} else if (SubscriptionUtils.isSuccessResponse(response)) {
					// Unchecked cast: the success payload is taken to be a list of
					// PurchasedProductDetails.
					tempProductList = (List<PurchasedProductDetails>) response
							.getData();
				}
				// Only the first record is used; with a null or empty list the Subscription
				// singleton is left as it was.
				if (tempProductList != null && tempProductList.size() != 0) {
					/* if you want to know the product details use below lines */
					PurchasedProductDetails product = tempProductList.get(0);
					// Checks the flag from validateSubscription again before marking the singleton
					// as logged in with this record's expiry date and the global user name.
					if (isSubscriptionValid) {
						Subscription msubscription = Subscription
								.getSubscriptionInstance();
						msubscription.setLoggedInStatus(true);
						msubscription.setExpiry(product.getExpiryDate());
						msubscription.setmUsername(SubscriptionGlobal.userName);
					}

				}
				mHandler.sendEmptyMessage(PURCHASED_PRODUCT_LIST);

			}

		};

		String appVersion = Utils.getAppVersion(mContext);

		SubscriptionManager tempSub = new SubscriptionManager(mContext,
				asyncHandlerObj, AppConfig.appLocale.appID, appVersion,
				SubscriptionGlobal.subscriptionDevicID, "Android");
		tempSub.getPurchasedProductList(SubscriptionGlobal.userName,
				SubscriptionGlobal.passWord);

	}

	/**
	 * Does nothing when no handler was set; otherwise it sends the caller's return code as the
	 * completion signal.
	 */
	protected void dismisslogin() {
		if (mLocalHandler != null)
			mLocalHandler.sendEmptyMessage(mreturncode);

	}

}
