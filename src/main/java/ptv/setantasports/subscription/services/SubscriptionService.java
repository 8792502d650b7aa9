/*
 * Keeps trying to register a subscription with the server from the background. Each start reads
 * the retry mode from the intent and the stored registration values, then schedules one attempt
 * ten seconds later on the main-thread Handler. A status 1001 answer schedules another attempt;
 * any other answer clears the stored values, broadcasts the message with a true or false
 * RetryResult, and stops the service.
 */
package ptv.setantasports.subscription.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import ptv.lib.network.Response;
import ptv.lib.utils.AsyncHandler;
import ptv.lib.utils.LocalStore;
import ptv.lib.utils.StringUtil;
import ptv.setantasports.subscription.SubscriptionManager;
import ptv.setantasports.subscription.SubscriptionUtils;

/**
 * Service that retries the subscription registration with the server until
 * the call no longer fails with status 1001, then broadcasts the result.
 */
public class SubscriptionService extends Service {
	/**
	 * Taken from the RETRY extra on every start; the delayed runnable only registers when it is 1,
	 * so any other value lets the scheduled attempt pass without a call.
	 */
	private int mRetryMode = 0;
	private String mAppId;
	private String mAppVer;
	private String mDevId;
	private String mDevType;
	private String mSubsId;
	private String mRegisterReceipt;
	private String mCancelReceipt;
	private String mMarketId;
	private String mPlatform;
	private String mUserName;
	private String mPassword;

	private static String mRegisterSubscription =null;

	private Handler mRetryHandler = new Handler();
	private Runnable mRetry = new Runnable() {
		@Override
		public void run() {
			if (mRetryMode == 1) {
				registerSubscription();
			}
		}
	};

	@Override
	public void onCreate() {

	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent counts as mode 0, so no registration is attempted.
		mRetryMode = intent != null ? intent.getIntExtra("RETRY", 0) : 0;
		loadValuesFromSP();
		retryServerCall();
	}

	/**
	 * Loads the values from shared Pref that is saved before starting Service
	 */
	private void loadValuesFromSP() {
		// Each key falls back to an empty string, which the check in registerSubscription rejects.
		LocalStore localStoreObj = new LocalStore(this);
		mAppId = localStoreObj.getString("appId", "");
		mAppVer = localStoreObj.getString("verId", "");
		mDevId = localStoreObj.getString("devId", "");
		mDevType = localStoreObj.getString("devType", "");
		mSubsId = localStoreObj.getString("subsId", "");
		mRegisterReceipt = localStoreObj.getString("regReceipt", "");
		mMarketId = localStoreObj.getString("marketId", "");
		mUserName = localStoreObj.getString("retryUser", "");
		mPassword = localStoreObj.getString("retryPwd", "");
	}

	/**
	 * Registers the subscription again after 10 seconds when in register
	 * retry mode, without holding up the main thread; a later call replaces
	 * a retry still waiting
	 */
	private void retryServerCall() {
		mRetryHandler.removeCallbacks(mRetry);
		// For example, three quick starts leave a single attempt, ten seconds after the last one.
		mRetryHandler.postDelayed(mRetry, 10000L);

	}

	/**
	 * Register subscription with server
	 */
	private void registerSubscription() {
		AsyncHandler asyncHandlerObj = new AsyncHandler(this) {
			@Override
			public void handleMessage(final int identifier, final Response response) {
				// status 1001: the call failed, so try again
				if(response.getStatusCode() == 1001){
					retryServerCall();	
				}
				else{
				Intent respIntent = new Intent();
				respIntent.putExtra("Message", (String) response.getData());
				respIntent.putExtra("AppId", mAppId);
				respIntent.putExtra("Type", 1);
				respIntent.setAction("ptv.data.subscription.BROADCAST");
				SubscriptionUtils.clearSharePref(getApplicationContext());
				// RetryResult tells whether SubscriptionUtils judged the response a success, while
				// Message carries the response data cast to String, so that data must be a String
				// or null.
				if (SubscriptionUtils.isSuccessResponse(response)) {
					respIntent.putExtra("RetryResult", true);
				} else {
					respIntent.putExtra("RetryResult", false);
				}
				sendBroadcast(respIntent);
				stopSelf();
				}
			}
		};
		// All nine values must be non-empty; otherwise only an error is logged, no retry is
		// scheduled and the service keeps running without a broadcast.
		if (!StringUtil.isEmpty(mAppId) && !StringUtil.isEmpty(mDevId)
				&& !StringUtil.isEmpty(mMarketId)
				&& !StringUtil.isEmpty(mAppVer)
				&& !StringUtil.isEmpty(mDevType)
				&& !StringUtil.isEmpty(mSubsId)
				&& !StringUtil.isEmpty(mRegisterReceipt)
				&& !StringUtil.isEmpty(mUserName)
				&& !StringUtil.isEmpty(mPassword)) {
			SubscriptionManager subsManager = new SubscriptionManager(
					getApplicationContext(), asyncHandlerObj, mAppId, mAppVer,
					mDevId, mDevType);
			subsManager.registerSubscription(mRegisterReceipt, mUserName,
					mPassword, mSubsId, mMarketId);
		} else {
			Log.e("SUBS", "Some values are empty!");
		}
	}

	@Override
	public void onDestroy() {
			
	}
}
