/*
 * Turns error codes and response data into user-facing text from Android string resources, and
 * converts URLs to and from Base64.
 */
package ptv.lib.utils;

import android.content.Context;
import android.content.res.Resources;

import ptv.lib.R;
import ptv.lib.exceptions.HttpResponseErrorHandler;

public class PlatformUtils {
	
	public static String getErrorMessage(Context ctx, String prefix, String[] errorMsgParams) {
		// The first element must be a decimal code or parseInt throws; an unknown code returns
		// just its digits, with no prefix.
		int errCode = Integer.parseInt(errorMsgParams[0]);
		String retVal;
		Resources res = ctx.getResources();
		switch (errCode)
		{
		case 9:
			retVal = prefix + res.getString(R.string.STR_ERROR_DOWNLOADING);
			break;
		case 10: 
			retVal = prefix + res.getString(R.string.STR_AUTHENTICATION_FAILED);
			break;
		case 8: 
			// Code 8 needs a second element, e.g. {"8","30"} gives the prefix, the retry text, 30,
			// then the seconds text.
			retVal = prefix + res.getString(R.string.STR_RETRY_AFTER_2) 
			+ errorMsgParams[1] +  res.getString(R.string.STR_SECS) ;
			break;
		case 2:
			retVal = prefix + res.getString(R.string.STR_RESPONSE_NOT_NULL);
			break;
		case 11:
			retVal = prefix + res.getString(R.string.STR_ERROR_OCCURRED);
			break;
		case 15:
			retVal = prefix + res.getString(R.string.STR_MSG_NO_NETWORK);
			break;
		case 3:
			retVal = prefix + res.getString(R.string.STR_INVALID_QUERY);
			break;
		default:
			retVal = String.valueOf(errCode);
		}
		return retVal;
	}
	
	public static String checkData(Context ctx, Object data) {
		String myData = null ;
			// Returns null for a null context, or for an HttpResponseErrorHandler whose message is
			// null.
			if (ctx != null) {
				if (data == null) {
					myData = (String)ctx.getText(R.string.STR_ERROR)+""+ ctx.getText(R.string.please_try_later);
				} else	{
					if (HttpResponseErrorHandler.class.isInstance(data)) {
						if (((HttpResponseErrorHandler)data).getNewErrorMessage() != null) {
							myData = getErrorMessage(ctx, (String)ctx.getText(R.string.STR_ERROR), ((HttpResponseErrorHandler)data).getNewErrorMessage());
						}
					} else {
						// Any other non-null data must be a byte array, decoded with the platform
						// default charset.
						myData = new String((byte[])data);
					}
				}
			}
			return myData;
	}
	
	public static String getEncryptedURL(String url) {
		return Base64.encode(url.getBytes());
	}
	
	public static String getDecryptedURL(String url) {
		String retVal; 
		try {
			retVal = new String( Base64.decode(url));
		} catch (Base64DecoderException e) {
			retVal = url;//return the original URL if it cannot be decoded
		}
		return retVal;
	}
	
	public static String getErrorMessage(Context ctx, String errId){
		String resName = "subs_error_msg_"+errId;
		// getIdentifier yields 0 for an unknown name, and getString then throws
		// Resources.NotFoundException.
		int resID = ctx.getResources().getIdentifier(resName, "string",  ctx.getPackageName());
		return ctx.getString(resID);
	}
}
