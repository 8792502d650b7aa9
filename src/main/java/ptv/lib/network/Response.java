/*
 * Mutable result passed from the network code to an AsyncHandler. Every field starts at its
 * default, so a fresh Response has no data, status 0, a null message and no error flags.
 */
package ptv.lib.network;

/**
 * Result handed to an AsyncHandler: the data (response bytes, a parsed model or null), a status
 * code and message, and the error flags the screens read. A cache hit keeps status 0.
 */
public class Response {
	private Object mData;
	private int mStatusCode;
	private String mStatusMsg;
	private boolean mError;
	private boolean mErrorDisplayToast;

	public Response() {
	}

	public Object getData() {
		return mData;
	}

	public void setData(Object data) {
		mData = data;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	/**
	 * The offline path in NetworkManager sets 1001 here without setting the error flag.
	 */
	public void setStatusCode(int statusCode) {
		mStatusCode = statusCode;
	}

	public String getStatusMsg() {
		return mStatusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		mStatusMsg = statusMsg;
	}

	public boolean isError() {
		return mError;
	}

	/**
	 * This flag is what CommonUtils.isNetworkErrorReponse checks to keep a Response out of the
	 * cache.
	 */
	public void setError(boolean error) {
		mError = error;
	}

	/**
	 * True when the screen shows the error message as a toast instead of its error section.
	 */
	public boolean isErrorDisplayToast() {
		return mErrorDisplayToast;
	}

	public void setErrorDisplayToast(boolean errorDisplayToast) {
		mErrorDisplayToast = errorDisplayToast;
	}
}
