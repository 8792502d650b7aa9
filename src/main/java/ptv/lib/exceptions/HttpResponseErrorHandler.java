/*
 * Turns an HTTP response into an ErrorMessage through the static checkError and its status-code
 * classifiers. For rate-limit responses, the Retry-After value becomes the message parameter.
 * Instances instead wrap either a code with a description or a ready ErrorMessage, and flatten it
 * into a string array for callers.
 */
package ptv.lib.exceptions;

import java.io.IOException;

import ptv.lib.network.HttpResponse;
import ptv.lib.utils.StringUtil;

public final class HttpResponseErrorHandler {

    private final int mErrorCode;
    private final String mErrorString;
    private final ErrorMessage mErrorMsg;

    /** Application Error */
    public static final int APPLICATION_ERROR = 1;

    /** HttpResponseErrorHandler Internal Error */
    public static final int INTERNAL_ERROR = 0;

    /**
     * The cases are checked in order and the first match wins: a null response gives 2, 200 or 304
     * give 14, 404 or 406 give 3, 400 or 403 give 9 or 13, 401 gives 10, and any other code gives
     * 11.
     */
    public static ErrorMessage checkError(HttpResponse response) {
        int errorCode;
        String[] errMsgParams = null;
        ErrorMessage errorMessage = new ErrorMessage();

        if (response == null) {
            errorCode = 2;
        } else {
            final int code = response.getCode();
            if (code == 200 || code == 304) {
                errorCode = 14;
            } else if (isInvalidQueryError(code)) {
                errorCode = 3;
            } else if (isLimitExceededError(code)) {
                StringBuffer errMsg = new StringBuffer(getErrorMessage(response));
                errorCode = 9;
                // Code 9 stays only if reading Retry-After throws IOException; otherwise it
                // becomes 13. For example, a 403 with Retry-After 120 yields code 13 and params
                // ["120"], while an empty header yields 13 with no params.
                try {
                    String sTime = response.getResponseField("Retry-After");
                    if (!StringUtil.isEmpty(sTime)) {
                        errMsgParams = new String[1];
                        errMsgParams[0] = sTime;
                    }
                    errorCode = 13;
                } catch (IOException e) {
                }
            } else if (isSecurityError(code)) {
                errorCode = 10;
            } else {
                errorCode = 11;
            }
        }
        errorMessage.setErrorCode(errorCode);
        errorMessage.setMsgParams(errMsgParams);
        return errorMessage;
    }

    public static String getErrorMessage(HttpResponse response) {
        return "HTTP ERROR CODE: " + response.getCode();
    }

    static boolean isLimitExceededError(int code) {
        return code == 400 || code == 403;
    }

    static boolean isInvalidQueryError(int code) {
        return code == 404 || code == 406;
    }

    static boolean isServiceError(int code) {
        return code == 502 || code == 500 || code == 503;
    }

    static boolean isSecurityError(int code) {
        return code == 401;
    }

    /**
     * Accepts Http Error Code
     *
     * @param errorCode
     * @param strDescription
     */
    public HttpResponseErrorHandler(int errorCode, String strDescription) {
        mErrorCode = errorCode;
        mErrorString = strDescription;
        mErrorMsg = null;
    }

    public HttpResponseErrorHandler(int errorCode, ErrorMessage errorMsg) {
        mErrorCode = errorCode;
        mErrorString = null;
        mErrorMsg = errorMsg;
    }

    /**
     * Returns detailed Error information
     *
     * @return Error Information
     */
    public String[] getErrorMessage() {
        // There are always two entries, the code and then the description; the description is null
        // for instances built from an ErrorMessage.
        String[] errorMsg;
        errorMsg = new String[2];
        errorMsg[0] = String.valueOf(mErrorCode);
        errorMsg[1] = mErrorString;
        return errorMsg;
    }

    /**
     * Builds the code followed by each message parameter, so code 13 with params ["120"] gives
     * ["13","120"]. Returns null when the instance was built with a description instead of an
     * ErrorMessage.
     */
    public String[] getNewErrorMessage() {
        String[] errorMsg = null;
        if (mErrorMsg != null) {
            int messageLength = 1;
            int paramLength = 0;
            if (mErrorMsg.getMsgParams() != null && mErrorMsg.getMsgParams().length > 0) {
                paramLength = mErrorMsg.getMsgParams().length;
                messageLength = paramLength + 1;
            }
            errorMsg = new String[messageLength];
            errorMsg[0] = "" + mErrorMsg.getErrorCode();
            int iCount = 1;
            int jCount = 0;
            while (iCount <= paramLength) {
                errorMsg[iCount] = mErrorMsg.getMsgParams()[jCount];
                iCount++;
                jCount++;
            }
            return errorMsg;
        } else {
            return errorMsg;
        }
    }

}
