/*
 * Collects the constants shared by the subscription code: service endpoints, JSON field names,
 * request identifiers, storage keys, request parameter names and status values. The class has a
 * private constructor and only static finals, so it is never instantiated. SingleSignOn compares
 * check-subscription data with RESPONSE_SUCCESS, CHECK_SUBS_REFUSED and CHECK_SUBS_GEO_BLOCKED,
 * and writes USER_HAS_SUBSCRIPTION or USER_NO_SUBSCRIPTION into the global state.
 */
package ptv.setantasports.subscription;

public final class SubscriptionConstants {

	private SubscriptionConstants() {

	}

	/* URLS */

	public static final String TERMS_CONDTIONS_URL = "http://www.mobilefeeds.example/termsandconditions";
	public static final String FAQs_URL = "http://www.mobilefeeds.example/staticpages/faqs/android.html";

	/**
	 * Unlike the two plain links above, these endpoint constants are not kept as readable URLs; a
	 * new endpoint should be stored in the same form as its neighbours.
	 */
	public static final String URL_LOGIN_USER_SECURE = "aHR0cHM6Ly9zZWN1cmUtbW9iaWxlYXBwcy5wcmVtaXVtdHYuY28udWsvYXBwc3ViL0xvZ2luVXNlci5qc29u";

	public static final String URL_REGISTER_USER_SECURE = "aHR0cHM6Ly9zZWN1cmUtbW9iaWxlYXBwcy5wcmVtaXVtdHYuY28udWsvYXBwc3ViL1JlZ2lzdGVyVXNlci5qc29u";

	public static final String URL_GET_APP_PRODUCTLIST_SECURE = "aHR0cHM6Ly9zZWN1cmUtbW9iaWxlYXBwcy5wcmVtaXVtdHYuY28udWsvYXBwc3ViL0dldEFwcFByb2R1Y3RMaXN0Lmpzb24=";

	public static final String URL_PURCHASED_SUBSCRIPTION_SECURE = "aHR0cHM6Ly9zZWN1cmUtbW9iaWxlYXBwcy5wcmVtaXVtdHYuY28udWsvYXBwc3ViL0dldFB1cmNoYXNlZFN1YnNjcmlwdGlvbnMuanNvbg==";

	public static final String URL_CHECK_SUBSCRIPTION_SECURE = "aHR0cHM6Ly9zZWN1cmUtbW9iaWxlYXBwcy5wcmVtaXVtdHYuY28udWsvYXBwc3ViL0NoZWNrU3Vic2NyaXB0aW9uLmpzb24=";

	public static final String URL_CHANGE_PASSSWORD_SECURE = "aHR0cHM6Ly9zZWN1cmUtbW9iaWxlYXBwcy5wcmVtaXVtdHYuY28udWsvYXBwc3ViL0NoYW5nZVBhc3N3b3JkLmpzb24=";
	
	public static final String URL_CHANGE_EMAIL_SECURE = "aHR0cHM6Ly9zZWN1cmUtbW9iaWxlYXBwcy5wcmVtaXVtdHYuY28udWsvYXBwc3ViL0NoYW5nZUVtYWlsQWRkcmVzcy5qc29u";

	public static final String URL_REGISTER_SUBSCRIPTION_SECURE = "aHR0cHM6Ly9zZWN1cmUtbW9iaWxlYXBwcy5wcmVtaXVtdHYuY28udWsvYXBwc3ViL1JlZ2lzdGVyU3Vic2NyaXB0aW9uLmpzb24=";
	
	public static final String URL_RESET_PASSWORD_SECURE = "aHR0cIK4Mg7cCVB3luZfbX2irEmtUFEmxk6zllDjsXBoyJBtB08nbIvbLRAnz9DkT9Wqm2Y4ESKmx3xxcbVOQPA9NAU7Rxgvl24=";

	/* JSON TAGS */
	
	public static final String TAG_PURCHASED_SUBSCRIPTIONS = "PurchasedSubscriptions";
	
	/**
	 * TAG_ERROR has the same value as RESPONSE_ERROR, and TAG_ERROR_CODE the same as
	 * RESPONSE_ERROR_CODE; changing one without the other makes the two groups disagree on the
	 * same JSON field.
	 */
	public static final String TAG_ERROR = "error";

	public static final String TAG_ERROR_CODE = "ErrorCode";
	
	public static final String TAG_ERROR_DETAILS = "ErrorDetails";

	public static final String SUBSCRIPTION_NOTIFICATION_TYPE = "Type";

	public static final String SUBSCRIPTION_NOTIFICATION_KEY = "Message";

	public static final String SUBSCRIPTION_NOTIFICATION_APP = "AppId";

	public static final String RETRY = "RETRY";

	public static final String SUSBCRIPTION_RETRY_RESULT = "RetryResult";
	
	/**
	 * These values, 10 and 11, are the same as ID_CHANGE_PASSWORD and
	 * ID_PURCHASED_APP_PRODUCT_LIST, so a single switch that mixes both kinds of id cannot tell
	 * them apart.
	 */
	public static final int IN_APP_CALL_INITIATE = 10;
	
	public static final int IN_APP_CALL_GOT_RESPONSE = 11;
	
	/* Different requests */

	public static final int ID_APP_PRODUCT_LIST = 1;

	/**
	 * Request identifiers run from 1 to 11 without gaps, and each is unique only within this
	 * group.
	 */
	public static final int ID_LOGIN_USER = 2;

	public static final int ID_REGISTER_USER = 3;

	public static final int ID_REGISTER_SUBSCRIPTION = 4;

	public static final int ID_EXTEND_SUBSCRIPTION = 5;

	public static final int ID_CHECK_SUBSCRIPTION = 6;

	public static final int ID_CANCEL_SUBSCRIPTION = 7;

	public static final int ID_RESET_PASSWORD = 8;

	public static final int ID_CHANGE_EMAIL_ADDRESS = 9;

	public static final int ID_CHANGE_PASSWORD = 10;

	public static final int ID_PURCHASED_APP_PRODUCT_LIST = 11;

	/* keys */

	public static final String RESPONSE_ERROR = "error";

	/**
	 * SingleSignOn compares check-subscription data with this using equalsIgnoreCase, so "Success"
	 * also matches.
	 */
	public static final String RESPONSE_SUCCESS = "success";

	public static final String RESPONSE_ERROR_CODE = "ErrorCode";
	
	public static final String RESPONSE_ERROR_MESSAGE = "Message";

	public static final String RESPONSE_EXPIRY_DATE = "ExpiryDate";

	public static final String TAG = "SUBS";

	/** keys for storing values **/

	public static final String SP_SUBSCRIPTION = "subscription";

	/**
	 * Keys for stored values; renaming a key leaves anything saved under the old name unreachable.
	 */
	public static final String SP_DEVICE_TYPE = "devType";

	public static final String SP_PLATFORM = "platform";

	public static final String SP_DEVICE_ID = "devId";

	public static final String SP_APPLICATION_ID = "appId";

	public static final String SP_APPLICATION_VER = "verId";

	public static final String SP_MARKET_ID = "marketId";

	public static final String SP_USER_NAME = "userName";

	public static final String SP_PASSWORD = "password";

	public static final String SP_IS_SUBSCRIBED_USER = "isSubscribed";

	public static final String SP_SUBSCRIPTION_ID = "subsId";

	public static final String SP_REG_UNAME = "retryUser";

	public static final String SP_REG_PWD = "retryPwd";

	public static final String SP_REGISTER_RECEIPT = "regReceipt";

	public static final String SP_CANCEL_RECEIPT = "cancelReceipt";

	/* values */
	
	public static final String DEFAULT_ERROR_CODE = "-99";

	/**
	 * VAL_PLATFORM and DEVICE_TYPE are both "Android", and SingleSignOn passes the same literal
	 * directly instead of either constant.
	 */
	public static final String VAL_PLATFORM = "Android";

	public static final String DEVICE_TYPE = "Android";

	/* Cache Time in milliseconds */
	
	public static final long CACHE_TIME_ONE_DAY = 1000 * 60 * 60 * 24;

	/* keys for request data calls */

	public static final String KEY_APPLICATION_ID = "ApplicationId";

	public static final String KEY_APP_VER_ID = "AppVersionId";

	public static final String KEY_DEVICE_TYPE = "DeviceType";

	public static final String KEY_DEVICE_ID = "DeviceId";

	public static final String KEY_USER_NAME = "UserName";

	public static final String KEY_PASSWORD = "Password";

	public static final String KEY_MARKET_ID = "MarketId";

	public static final String KEY_SITE_BUNDLE_UUID = "SiteBundleUUID";

	public static final String KEY_RECEIPT = "Receipt";

	public static final String KEY_TEST_MODE = "TestMode";

	public static final String KEY_EMAIL = "Email";

	public static final String KEY_DURATION = "Duration";

	public static final String KEY_OLD_EMAIL = "OldEmail";

	public static final String KEY_NEW_EMAIL = "NewEmail";

	public static final String KEY_CONFIRM_EMAIL = "NewEmailConfirmation";

	public static final String KEY_OLD_PASSWORD = "OldPassword";
	
	public static final String KEY_NEW_PASSWORD = "NewPassword";
	
	public static final String KEY_NEW_PASSWORD_CONFIRM = "NewPasswordConfirmation";

	public static final String KEY_CONFIRM_PASSWORD = "PasswordConfirmation";

	public static final String KEY_PLATFORM = "Platform";
	
	public static final String KEY_SUBSCRIPTION_ID = "SubscriptionId"; 

	public static final String SUBSCRIPTION_DELIMITER = "&&";

	/* status of the user login subscription workflow */

	public static final int USER_HAS_SUBSCRIPTION = 0;

	/**
	 * SingleSignOn writes USER_HAS_SUBSCRIPTION or USER_NO_SUBSCRIPTION to
	 * SubscriptionGlobal.isHavingSubscription; it never writes USER_HAS_EXPIRED_SUBSCRIPTION.
	 */
	public static final int USER_NO_SUBSCRIPTION = 1;

	public static final int USER_HAS_EXPIRED_SUBSCRIPTION = 2;

	/**
	 * Matched without regard to case against check-subscription data; on a geoblocked match the
	 * matching text is stored as the expiry string.
	 */
	public static final String CHECK_SUBS_REFUSED = "refused";
	
	public static final String CHECK_SUBS_GEO_BLOCKED = "geoblocked";
	
	/**
	 * PurchasedProductDetails keeps status as free text, so any comparison with these values is
	 * done by the code that reads it.
	 */
	public static final String PURCHASED_STATUS_CANCELLED = "Cancelled";
	
	public static final String PURCHASED_STATUS_ACTIVE = "Active";
	
	public static final String PURCHASED_STATUS_COOLING_OFF = "Coolingoff";
	
	public static final String PURCHASED_STATUS_EXPIRED = "Expired";
	
	public static final String PURCHASED_STATUS_PENDING = "Pending";
	
	/**
	 * Intent action strings; a sender and its receiver must use the same constant for a broadcast
	 * to be delivered.
	 */
	public static final String SUBSCRIPTION_BROADCAST_INTENT = "ptv.data.subscription.BROADCAST";
	
	public static final String SUBSCRIPTION_LOGIN_SUCESS = "ptv.setantasports.subscription.success";
	
	public static final int RETRY_REG_VALUE = 1;
	
	public static final int RETRY_CANCEL_VALUE = 2;
	
	public static final int PRIORITY_NONE = -1;
	
	public static final int ERROR_CODE_SUCCESS = 0;
	
	public static final int ERROR_CODE_FAILURE = 1;

}
