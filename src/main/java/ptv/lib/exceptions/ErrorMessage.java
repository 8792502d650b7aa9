/*
 * Holds a numeric error code plus optional message parameters; the getter returns null for both a
 * missing and an empty parameter array, so callers need to test only for null.
 */
package ptv.lib.exceptions;

public class ErrorMessage {

	private int errorCode;
	private String[] msgParams;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String[] getMsgParams() {
		if (msgParams == null
				|| (msgParams != null && msgParams.length == 0)) {
			return null;
		}
		return msgParams;
	}

	public void setMsgParams(String[] msgParams) {
		this.msgParams = msgParams;
	}
}
