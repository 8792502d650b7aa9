/*
 * Wraps each subscription and account operation as an asynchronous post and turns the raw reply
 * into a Response for the caller. Each public method builds a Hashtable of a JSON header and body
 * parameters, always including the four identity values the constructor captured, gets a
 * DataManager from SubscriptionUtils, and posts with an anonymous AsyncHandler. That handler picks
 * one of three outcomes: a pass-through for status 1001, the method's own parser result, or a
 * default failure. It forwards the outcome to the caller's handler under the same integer used for
 * the post. registerSubscription also writes its inputs to LocalStore and may start a service.
 */
package ptv.setantasports.subscription;

import android.content.Context;

import java.util.Hashtable;

import ptv.lib.data.DataManager;
import ptv.lib.interfaces.IBaseParser;
import ptv.lib.network.Response;
import ptv.lib.utils.AsyncHandler;
import ptv.lib.utils.CommonUtils;
import ptv.lib.utils.LocalStore;
import ptv.lib.utils.PlatformUtils;
import ptv.setantasports.subscription.parsers.ChangeEmailAddressParser;
import ptv.setantasports.subscription.parsers.ChangePasswordParser;
import ptv.setantasports.subscription.parsers.CheckSubscriptionParser;
import ptv.setantasports.subscription.parsers.LoginUserParser;
import ptv.setantasports.subscription.parsers.ProductListParser;
import ptv.setantasports.subscription.parsers.PurchaseProductParser;
import ptv.setantasports.subscription.parsers.RegisterSubscriptionParser;
import ptv.setantasports.subscription.parsers.RegisterUserParser;
import ptv.setantasports.subscription.parsers.ResetPasswordParser;

/**
 * Instance fields are set only by the constructor; each call builds its own parameter table and
 * handler, and replies are told apart only by their message identifier.
 */
public class SubscriptionManager {

	/**
	 * Used to get the DataManager, to open LocalStore and to start a service after a registration
	 * reply.
	 */
	Context mCallerContext;
	/**
	 * Receives every final Response; the anonymous handlers read this field when a reply arrives,
	 * not when the request is sent, so reassigning it redirects replies already pending.
	 */
	AsyncHandler mCallerHandler;
	/**
	 * These four identity values are sent as ApplicationId, AppVersionId, DeviceId and DeviceType
	 * in every request, and registerSubscription also saves them to LocalStore.
	 */
	String mAppId;
	String mAppVer;
	String mDeviceId;
	String mDeviceType;

	/**
	 * Stores the arguments as given with no checks; each value is later passed unchanged to
	 * CommonUtils.addInParams on every call.
	 */
	public SubscriptionManager(Context ctxt, AsyncHandler calHandler, String appId, String appVer, String devId, String devType) {
		mCallerContext = ctxt;
		mCallerHandler = calHandler;
		mAppId = appId;
		mAppVer = appVer;
		mDeviceId = devId;
		mDeviceType = devType;
	}
	
	/**
	 * Requests the product list using only the identity parameters; ProductListParser builds the
	 * result, which reaches the caller under identifier 1.
	 */
	public void getAppProductList(){
		
		// Each addInParams call names a section, "headers" or "params", then a key and a value;
		// the whole table is handed to DataManager.post.
		Hashtable params = new Hashtable();
		// Every request in this class carries this same JSON content type header.
		CommonUtils.addInParams(params, "headers", "Content-Type", "application/json");

		CommonUtils.addInParams(params, "params", "ApplicationId", mAppId);
		CommonUtils.addInParams(params, "params", "AppVersionId", mAppVer);
		CommonUtils.addInParams(params, "params", "DeviceId", mDeviceId);
		CommonUtils.addInParams(params, "params", "DeviceType", mDeviceType);
		
		// A DataManager is fetched on each call from SubscriptionUtils with the caller's context
		// rather than held in a field.
		DataManager dmInstance = SubscriptionUtils.getDataManager(mCallerContext);
		
		// The anonymous handler converts DataManager's reply and relays it; its identifier
		// argument is ignored because each handler serves exactly one request.
		AsyncHandler asyncHandlerObj = new AsyncHandler(this) {
			@Override
			public void handleMessage(int identifier, Response response) {
				
				Response responseToCaller = null;
				
				// A status code of 1001 skips parsing, and the raw response, body included, goes
				// to the caller unchanged; only registerSubscription does more in this branch.
				if (response.getStatusCode() == 1001) {
					responseToCaller = response;
				}
				else if (response.getData() != null) {
					// The body is decoded with the platform default charset, as the String(byte[])
					// constructor does, and the cast requires getData to hold a byte array.
					String respData = new String((byte[])response.getData());
					IBaseParser ib = new ProductListParser(respData);
					// init runs only after isFeedParsable passes and always before parse, the
					// order every handler in this class keeps; parse's result is cast to Response.
					if (ib.isFeedParsable()) {
						ib.init();
						responseToCaller = (Response)ib.parse();
					}
					else {
						// An unparsable body and an absent body both map to the same default
						// failure response, so the caller cannot tell the two cases apart.
						responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
					}
				}
				else {
					responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
				}
				// Identifier 1 here matches the one given to post below; the caller uses it to
				// know which operation replied, so changing one means changing both.
				mCallerHandler.sendMessage(1, responseToCaller);
			}
		};
		// Returns at once without waiting; the result arrives later through asyncHandlerObj, which
		// sends it on to mCallerHandler.
		dmInstance.post(asyncHandlerObj, 1, PlatformUtils.getDecryptedURL( ""), params, -1);
		
	}
	
	/**
	 * Sends the email and password along with the identity values; LoginUserParser builds the
	 * result, which is delivered under identifier 2.
	 */
	public void loginUser(String email, String pwd){
		
		Hashtable params = new Hashtable();
		CommonUtils.addInParams(params, "headers", "Content-Type", "application/json");

		CommonUtils.addInParams(params, "params", "ApplicationId", mAppId);
		CommonUtils.addInParams(params, "params", "AppVersionId", mAppVer);
		CommonUtils.addInParams(params, "params", "DeviceId", mDeviceId);
		CommonUtils.addInParams(params, "params", "DeviceType", mDeviceType);
		
		CommonUtils.addInParams(params, "params", "Email", email);
		CommonUtils.addInParams(params, "params", "Password", pwd);
		
		DataManager dmInstance = SubscriptionUtils.getDataManager(mCallerContext);
		
		AsyncHandler asyncHandlerObj = new AsyncHandler(this) {
			@Override
			public void handleMessage(int identifier, Response response) {
				
				Response responseToCaller = null;
				
				if (response.getStatusCode() == 1001) {
					responseToCaller = response;
				}
				else if (response.getData() != null) {
					String respData = new String((byte[])response.getData());
					IBaseParser ib = new LoginUserParser(respData);
					if (ib.isFeedParsable()) {
						ib.init();
						responseToCaller = (Response)ib.parse();
					}
					else {
						responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
					}
				}
				else {
					responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
				}
				mCallerHandler.sendMessage(2, responseToCaller);
			}
		};
		dmInstance.post(asyncHandlerObj, 2, PlatformUtils.getDecryptedURL( ""), params, -1);
		
	}
	
	/**
	 * The password and its confirmation go as separate fields and are not compared here;
	 * RegisterUserParser builds the result, delivered under identifier 3.
	 */
	public void registerUser(String email, String pwd, String confirmPwd){
		
		Hashtable params = new Hashtable();
		CommonUtils.addInParams(params, "headers", "Content-Type", "application/json");

		CommonUtils.addInParams(params, "params", "ApplicationId", mAppId);
		CommonUtils.addInParams(params, "params", "AppVersionId", mAppVer);
		CommonUtils.addInParams(params, "params", "DeviceId", mDeviceId);
		CommonUtils.addInParams(params, "params", "DeviceType", mDeviceType);
		
		CommonUtils.addInParams(params, "params", "Email", email);
		CommonUtils.addInParams(params, "params", "Password", pwd);
		CommonUtils.addInParams(params, "params", "PasswordConfirmation", confirmPwd);
		
		DataManager dmInstance = SubscriptionUtils.getDataManager(mCallerContext);
		
		AsyncHandler asyncHandlerObj = new AsyncHandler(this) {
			@Override
			public void handleMessage(int identifier, Response response) {
				
				Response responseToCaller = null;
				
				if (response.getStatusCode() == 1001) {
					responseToCaller = response;
				}
				else if (response.getData() != null) {
					String respData = new String((byte[])response.getData());
					IBaseParser ib = new RegisterUserParser(respData);
					if (ib.isFeedParsable()) {
						ib.init();
						responseToCaller = (Response)ib.parse();
					}
					else {
						responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
					}
				}
				else {
					responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
				}
				mCallerHandler.sendMessage(3, responseToCaller);
			}
		};
		dmInstance.post(asyncHandlerObj, 3, PlatformUtils.getDecryptedURL( ""), params, -1);
		
	}
		
	
	/**
	 * Sends the purchase receipt together with the account credentials, and subsId goes under the
	 * SiteBundleUUID key; RegisterSubscriptionParser builds the result, delivered under identifier
	 * 4.
	 */
	public void registerSubscription(String receipt, String email, String pwd, String subsId, String marketId){
		
		Hashtable params = new Hashtable();
		CommonUtils.addInParams(params, "headers", "Content-Type", "application/json");

		CommonUtils.addInParams(params, "params", "ApplicationId", mAppId);
		CommonUtils.addInParams(params, "params", "AppVersionId", mAppVer);
		CommonUtils.addInParams(params, "params", "DeviceId", mDeviceId);
		CommonUtils.addInParams(params, "params", "DeviceType", mDeviceType);
		
		CommonUtils.addInParams(params, "params", "Receipt", receipt);
		CommonUtils.addInParams(params, "params", "SiteBundleUUID", subsId);
		CommonUtils.addInParams(params, "params", "MarketId", marketId);
		
		CommonUtils.addInParams(params, "params", "Email", email);
		CommonUtils.addInParams(params, "params", "Password", pwd);
		
		// Write to local store so that the subscription can be retried if the request fails
		LocalStore store = new LocalStore(mCallerContext);
		// These keys are written before the post, so they hold values whichever branch the reply
		// takes; nothing here clears them, and a later call overwrites them.
		store.putString("appId", mAppId);
		store.putString("verId", mAppVer);
		store.putString("devId", mDeviceId);
		store.putString("devType", mDeviceType);
		store.putString("subsId", subsId);
		store.putString("regReceipt", receipt);
		store.putString("marketId", marketId);
		store.putString("retryUser", email);
		store.putString("retryPwd", pwd);
				
		DataManager dmInstance = SubscriptionUtils.getDataManager(mCallerContext);
		
		AsyncHandler asyncHandlerObj = new AsyncHandler(this) {
			@Override
			public void handleMessage(int identifier, Response response) {
				
				Response responseToCaller = null;
				
				// Only this 1001 branch starts the service, passing 1, and it does so before the
				// caller is told; parsed and failure replies start nothing.
				if (response.getStatusCode() == 1001) {
					responseToCaller = response;
					
					SubscriptionUtils.startService(mCallerContext, 1);
				}
				else if (response.getData() != null) {
					String respData = new String((byte[])response.getData());
					IBaseParser ib = new RegisterSubscriptionParser(respData);
					if (ib.isFeedParsable()) {
						ib.init();
						responseToCaller = (Response)ib.parse();
					}
					else {
						responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
					}
				}
				else {
					responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
				}
				mCallerHandler.sendMessage(4, responseToCaller);
			}
		};
		dmInstance.post(asyncHandlerObj, 4, PlatformUtils.getDecryptedURL( ""), params, -1);
		
	}
	
	/**
	 * Sends the same credential payload as loginUser, but the body goes to CheckSubscriptionParser
	 * and the result is reported under identifier 6.
	 */
	public void checkSubscription(String email, String pwd) {
		
		Hashtable params = new Hashtable();
		CommonUtils.addInParams(params, "headers", "Content-Type", "application/json");

		CommonUtils.addInParams(params, "params", "ApplicationId", mAppId);
		CommonUtils.addInParams(params, "params", "AppVersionId", mAppVer);
		CommonUtils.addInParams(params, "params", "DeviceId", mDeviceId);
		CommonUtils.addInParams(params, "params", "DeviceType", mDeviceType);
		
		CommonUtils.addInParams(params, "params", "Email", email);
		CommonUtils.addInParams(params, "params", "Password", pwd);
				
		DataManager dmInstance = SubscriptionUtils.getDataManager(mCallerContext);
		
		AsyncHandler asyncHandlerObj = new AsyncHandler(this) {
			@Override
			public void handleMessage(int identifier, Response response) {
				
				Response responseToCaller = null;
				
				if (response.getStatusCode() == 1001) {
					responseToCaller = response;
				}
				else if (response.getData() != null) {
					String respData = new String((byte[])response.getData());
					IBaseParser ib = new CheckSubscriptionParser(respData);
					if (ib.isFeedParsable()) {
						ib.init();
						responseToCaller = (Response)ib.parse();
					}
					else {
						responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
					}
				}
				else {
					responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
				}
				mCallerHandler.sendMessage(6, responseToCaller);
			}
		};
		dmInstance.post(asyncHandlerObj, 6, PlatformUtils.getDecryptedURL( ""), params, -1);
		
	}
	
	/**
	 * Sends the same payload as checkSubscription; PurchaseProductParser handles the body, and the
	 * caller sees identifier 11.
	 */
	public void getPurchasedProductList(String email, String pwd){
		
		Hashtable params = new Hashtable();
		CommonUtils.addInParams(params, "headers", "Content-Type", "application/json");

		CommonUtils.addInParams(params, "params", "ApplicationId", mAppId);
		CommonUtils.addInParams(params, "params", "AppVersionId", mAppVer);
		CommonUtils.addInParams(params, "params", "DeviceId", mDeviceId);
		CommonUtils.addInParams(params, "params", "DeviceType", mDeviceType);
		
		CommonUtils.addInParams(params, "params", "Email", email);
		CommonUtils.addInParams(params, "params", "Password", pwd);
		
		DataManager dmInstance = SubscriptionUtils.getDataManager(mCallerContext);
		
		AsyncHandler asyncHandlerObj = new AsyncHandler(this) {
			@Override
			public void handleMessage(int identifier, Response response) {
				
				Response responseToCaller = null;
				
				if (response.getStatusCode() == 1001) {
					responseToCaller = response;
				}
				else if (response.getData() != null) {
					String respData = new String((byte[])response.getData());
					IBaseParser ib = new PurchaseProductParser(respData);
					if (ib.isFeedParsable()) {
						ib.init();
						responseToCaller = (Response)ib.parse();
					}
					else {
						responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
					}
				}
				else {
					responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
				}
				
				mCallerHandler.sendMessage(11, responseToCaller);
			}
		};
		dmInstance.post(asyncHandlerObj, 11, PlatformUtils.getDecryptedURL( ""), params, -1);
		
	}
	
	/**
	 * Sends only the email besides the identity values, so no password is needed;
	 * ResetPasswordParser builds the result, delivered under identifier 8.
	 */
	public void resetPassword(String email){
		
		Hashtable params = new Hashtable();
		CommonUtils.addInParams(params, "headers", "Content-Type", "application/json");

		CommonUtils.addInParams(params, "params", "ApplicationId", mAppId);
		CommonUtils.addInParams(params, "params", "AppVersionId", mAppVer);
		CommonUtils.addInParams(params, "params", "DeviceId", mDeviceId);
		CommonUtils.addInParams(params, "params", "DeviceType", mDeviceType);
		
		CommonUtils.addInParams(params, "params", "Email", email);
		
		DataManager dmInstance = SubscriptionUtils.getDataManager(mCallerContext);
		
		AsyncHandler asyncHandlerObj = new AsyncHandler(this) {
			@Override
			public void handleMessage(int identifier, Response response) {
				
				Response responseToCaller = null;
				
				if (response.getStatusCode() == 1001) {
					responseToCaller = response;
				}
				else if (response.getData() != null) {
					String respData = new String((byte[])response.getData());
					IBaseParser ib = new ResetPasswordParser(respData);
					if (ib.isFeedParsable()) {
						ib.init();
						responseToCaller = (Response)ib.parse();
					}
					else {
						responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
					}
				}
				else {
					responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
				}
				mCallerHandler.sendMessage(8, responseToCaller);
			}
		};
		dmInstance.post(asyncHandlerObj, 8, PlatformUtils.getDecryptedURL( ""), params, -1);
		
	}
	
	/**
	 * oldEmail is sent under the plain Email key next to the password, while the new address and
	 * its confirmation get their own keys; the reply comes back under identifier 9.
	 */
	public void changeEmailAddress(String oldEmail, String newEmail, String confirmEmail, String pwd) {
		
		Hashtable params = new Hashtable();
		CommonUtils.addInParams(params, "headers", "Content-Type", "application/json");

		CommonUtils.addInParams(params, "params", "ApplicationId", mAppId);
		CommonUtils.addInParams(params, "params", "AppVersionId", mAppVer);
		CommonUtils.addInParams(params, "params", "DeviceId", mDeviceId);
		CommonUtils.addInParams(params, "params", "DeviceType", mDeviceType);
		
		CommonUtils.addInParams(params, "params", "Email", oldEmail);
		CommonUtils.addInParams(params, "params", "NewEmail", newEmail);
		CommonUtils.addInParams(params, "params", "NewEmailConfirmation", confirmEmail);
		CommonUtils.addInParams(params, "params", "Password", pwd);
		
		DataManager dmInstance = SubscriptionUtils.getDataManager(mCallerContext);
		
		AsyncHandler asyncHandlerObj = new AsyncHandler(this) {
			@Override
			public void handleMessage(int identifier, Response response) {
				
				Response responseToCaller = null;
				
				if (response.getStatusCode() == 1001) {
					responseToCaller = response;
				}
				else if (response.getData() != null) {
					String respData = new String((byte[])response.getData());
					IBaseParser ib = new ChangeEmailAddressParser(respData);
					if (ib.isFeedParsable()) {
						ib.init();
						responseToCaller = (Response)ib.parse();
					}
					else {
						responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
					}
				}
				else {
					responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
				}
				mCallerHandler.sendMessage(9, responseToCaller);
			}
		};
		dmInstance.post(asyncHandlerObj, 9, PlatformUtils.getDecryptedURL( ""), params, -1);
		
	}
	
/**
 * oldPwd goes under the same Password key that other calls use for the current password, followed
 * by the new password and its confirmation; ChangePasswordParser builds the result, delivered
 * under identifier 10.
 */
public void changePassword(String email, String oldPwd, String newPwd, String confirmNewPwd) {
		
		Hashtable params = new Hashtable();
		CommonUtils.addInParams(params, "headers", "Content-Type", "application/json");

		CommonUtils.addInParams(params, "params", "ApplicationId", mAppId);
		CommonUtils.addInParams(params, "params", "AppVersionId", mAppVer);
		CommonUtils.addInParams(params, "params", "DeviceId", mDeviceId);
		CommonUtils.addInParams(params, "params", "DeviceType", mDeviceType);
		
		CommonUtils.addInParams(params, "params", "Email", email);
		CommonUtils.addInParams(params, "params", "Password", oldPwd);
		CommonUtils.addInParams(params, "params", "NewPasswordConfirmation", confirmNewPwd);
		CommonUtils.addInParams(params, "params", "NewPassword", newPwd);
		
		DataManager dmInstance = SubscriptionUtils.getDataManager(mCallerContext);
		
		AsyncHandler asyncHandlerObj = new AsyncHandler(this) {
			@Override
			public void handleMessage(int identifier, Response response) {
				
				Response responseToCaller = null;
				
				if (response.getStatusCode() == 1001) {
					responseToCaller = response;
				}
				else if (response.getData() != null) {
					String respData = new String((byte[])response.getData());
					IBaseParser ib = new ChangePasswordParser(respData);
					if (ib.isFeedParsable()) {
						ib.init();
						responseToCaller = (Response)ib.parse();
					}
					else {
						responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
					}
				}
				else {
					responseToCaller = SubscriptionUtils.getDefaultFailureResponse();
				}
				mCallerHandler.sendMessage(10, responseToCaller);
			}
		};
		dmInstance.post(asyncHandlerObj, 10, PlatformUtils.getDecryptedURL( ""), params, -1);
		
	}

}
