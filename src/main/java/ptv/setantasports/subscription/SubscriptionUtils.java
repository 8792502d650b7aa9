/*
 * Static helpers shared by the subscription parsers and service. They read the server's JSON
 * envelope, where the Result field decides success and ErrorCode and ErrorDetails describe a
 * failure, and turn it into Response objects in which status code 0 means success. Other helpers
 * start SubscriptionService with a retry type, remove stored subscription keys, install a default
 * TLS socket factory for HttpsURLConnection and map error codes to string resources.
 */
package ptv.setantasports.subscription;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import ptv.lib.data.DataManager;
import ptv.lib.network.Response;
import ptv.lib.utils.LocalStore;
import ptv.setantasports.as.R;
import ptv.setantasports.subscription.services.SubscriptionService;
import ptv.setantasports.utils.Utils;

/**
 * Utility class for subscription library.
 *
 */
public final class SubscriptionUtils {


	private SubscriptionUtils() {

	}

	/**
	 * Get an instance of the DataManager of this library.
	 * @return Instance of DataManager class.
	 */
	public static DataManager getDataManager(Context context) {
		return DataManager.getInstance();
	}

	/**
	 * Utility method which checks if the server response has Result=Success.
	 * @param strResponse
	 * @return
	 */
	public static boolean isRequestSuccessful(String strResponse) {
		boolean retVal = false;
		JSONObject oJsonObject;
		try {
			oJsonObject = new JSONObject(strResponse);
			// A missing Result key or malformed JSON throws JSONException, which is logged and
			// leaves the result false; the match ignores case, so "Success" also counts.
			if (oJsonObject.getString("Result").equalsIgnoreCase("success")) {
				retVal = true;
			}
		} catch (JSONException e) {
			Log.e("SUBS", "Error parsing JSON.");
		}

		return retVal;
	}

	/**
	 * Starts the subscription service with the given retry type.
	 * @param ctx
	 * @param retryType
	 */
	public static void startService(Context ctx, int retryType) {
		Intent subsServiceIntent = new Intent(ctx.getApplicationContext(), SubscriptionService.class);
		// The retry type travels as the int extra RETRY, and the service is started on the
		// application context.
		subsServiceIntent.putExtra("RETRY", retryType);
		ctx.getApplicationContext().startService(subsServiceIntent);
	}

	public static boolean isUserSubscribed() {
		// True only when isHavingSubscription is exactly 0; any other value reads as not
		// subscribed.
		return (SubscriptionGlobal.isHavingSubscription == 0);
	}

	public static void trustAllHosts() {
		// Install a socket factory backed by the platform's default trust managers
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			// Replaces the process-wide default factory for every later HttpsURLConnection; if
			// either exception occurs, it is only logged and the previous default stays in place.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (NoSuchAlgorithmException e) {
			Log.e("SUBS", "trustAllHosts -> NoSuchAlgorithmException : " + e.getMessage());
		} catch (KeyManagementException e) {
			Log.e("SUBS", "trustAllHosts -> KeyManagementException : " + e.getMessage());
		}

	}

	public static void clearSharePref(Context context) {
		LocalStore localstore = new LocalStore(context);
		// Removes nine stored keys one by one; other keys kept in LocalStore, such as userName or
		// cancelReceipt, are left in place.
		localstore.remove("appId");
		localstore.remove("verId");
		localstore.remove("devId");
		localstore.remove("devType");
		localstore.remove("subsId");
		localstore.remove("regReceipt");
		localstore.remove("marketId");
		localstore.remove("retryUser");
		localstore.remove("retryPwd");
	}
	
	public static Response getFailureResult(String strResponse) {
		Response retVal = new Response();
		JSONObject jObject;
		try {
			jObject = new JSONObject(strResponse);
			String res = jObject.getString("Result");
			retVal.setData(res);
			// Only an "error" result carries a code. For
			// {"Result":"error","ErrorCode":"105","ErrorDetails":"..."} the status becomes 105 and
			// the details become the message. Any other result, for example "pending", gets status
			// 0 and its own text as the message, which isSuccessResponse then reads as success.
			if (res.equalsIgnoreCase("error")) {
				String errCode = jObject.getString("ErrorCode");
				String errDetails = jObject.getString("ErrorDetails");
				retVal.setStatusCode(Integer.parseInt(errCode));
				retVal.setStatusMsg(errDetails);
			} else {
				retVal.setStatusCode(0);
				retVal.setStatusMsg(res);
			}
		} catch (JSONException e) {
			// Unparseable JSON or a missing key yields the fixed -99 response instead.
			retVal = getDefaultFailureResponse();
			Log.e("SUBS", "Error parsing JSON.");
		}
		return retVal;
	}
	
	public static Response getDefaultSuccessResponse() {
		Response retVal = new Response();
		retVal.setData("success");
		retVal.setStatusCode(0);
		retVal.setStatusMsg("success");
		return retVal;		
	}

	public static Response getDefaultFailureResponse() {
		Response retVal = new Response();
		retVal.setData("-99");
		// Every field is -99, a non-zero code, so isSuccessResponse reports it as a failure.
		retVal.setStatusCode(Integer.parseInt("-99"));
		retVal.setStatusMsg("-99");
		return retVal;		
	}
	
	public static boolean isSuccessResponse(Response response) {
		boolean retVal = false;
		
		if (null != response) {
			// A null response and any non-zero status code both count as failure.
			if (response.getStatusCode() == 0) {
				retVal = true;
			}
		}

		return retVal;
	}
	
	/**
	 * Looks up the string resource "subs_error_msg_" + errId, falling back to the default error message.
	 * @param ctx
	 * @param errId
	 * @return
	 */
	public static String getErrorMessage(Context ctx, String errId) {
		String retVal = ctx.getString(R.string.subscription_defult_error);
		try {
			errId = "subs_error_msg_" + errId;
			// getIdentifier returns 0 when no resource matches, and getString(0) then throws, so
			// the catch keeps the default message; for example, errId "105" looks up
			// subs_error_msg_105. The log shows the prefixed name because errId has been
			// reassigned.
			int resID = ctx.getResources().getIdentifier(errId, "string", ctx.getPackageName());
			retVal = ctx.getString(resID);
		} catch (Exception e) {
			// To handle resource not found exception
			Utils.showlogs("Resource not found exception : " + errId);
		}
		return retVal;
	}
}
