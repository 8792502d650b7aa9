package ptv.lib.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import ptv.lib.cache.CacheManager;
import ptv.lib.data.DataManager;
import ptv.lib.exceptions.CacheException;
import ptv.lib.exceptions.ErrorMessage;
import ptv.lib.exceptions.HttpResponseErrorHandler;
import ptv.lib.utils.AsyncHandler;
import ptv.lib.utils.CommonUtils;
import ptv.lib.utils.StreamProcessor;
import ptv.lib.utils.StringUtil;

/**
 * Serves a URL from the cache first. Only a CacheException leads to a network request, and a
 * successful network result is cached afterwards. Every result reaches the handler tagged with
 * mWhat and the URL.
 */
public class DownloadTask extends AsyncTask {
    private static final String TAG = "DTSK";
    private HttpRequest req = null;
    private final AsyncHandler mHandler;
    private final int mWhat;
    private String mUrl;
    private Context mContext;
    private Hashtable mParams;

    /**
     * Creates instance of DownloadTask class.
     *
     * @param handler instance where the result will be sent by DownloadTask.
     * @param what identifies who has sent message.
     * @param url url of the web service.
     * @param method the request method GET, POST.
     * @param params the request parameters.
     * @param context the referece of context.
     */
    public DownloadTask(AsyncHandler handler, int what, String url, String method, Hashtable params,
            Context context) {
        mHandler = handler;
        mWhat = what;
        mUrl = url;
        mContext = context;
        mParams = params;
        createHttpRequest(url, method, params);
    }

    private void createHttpRequest(String url, String method, Hashtable params) {
        StringBuffer nurl = new StringBuffer(url);
        boolean bHasPostParams = false;
        Hashtable htParams = null;
        req = new HttpRequest(nurl.toString());
        if (params != null) {
            htParams = (Hashtable) params.get("params");
            if (htParams == null) {
                Log.i(TAG, "Params are null.");
            } else if (method != null && !StringUtil.isEmpty(method)) {
                if ("GET".equals(method)) {
                    nurl.append('?').append(StringUtil.queryString(htParams));
                } else if ("POST".equals(method)) {
                    bHasPostParams = true;
                }
            } else {
                nurl.append('?').append(StringUtil.queryString(htParams));
            }
            // Made again, so that the query string appended above is part of the request.
            req = new HttpRequest(nurl.toString());
            // Headers are applied whenever the params map is non-null, even if it has no "params"
            // entry.
            Hashtable headers = (Hashtable) params.get("headers");
            if (headers != null) {
                Enumeration keys = headers.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    req.setHeaderField(key, (String) headers.get(key));
                }
            }
        }
        // An empty method defaults to GET. The body loop runs only for POST with a "params" table
        // present, so htParams is non-null there.
        if (StringUtil.isEmpty(method)) {
            req.setMethod("GET");
        } else {
            req.setMethod(method);
            if (bHasPostParams) {
                Enumeration keys = htParams.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    req.setBodyParameter(key, (String) htParams.get(key));
                }
            }
        }
    }

    /**
     * closes the underlying HttpConnection and stream so that system will not
     * run out of sockets.
     *
     * @throws IOException when there is a problem in the connection.
     */
    private void closeConnection() throws IOException {
        req.close();
    }

    /**
     * Takes all the heavy processing of service communication in a background
     * thread.
     */
    @Override
    protected Object doInBackground(Object... params) {
        Response responseData;
        boolean bMessageNotSent = true;
        try {
            // A null cache result sends nothing and does not fall through to the network. Only a
            // CacheException starts a request.
            responseData = CacheManager.getInstance().getData(mUrl);

            if (responseData != null) {
                mHandler.sendMessage(mWhat, mUrl, responseData);
            }
        } catch (CacheException e) {
            Log.v(TAG, "Cache exception ****");
            try {
                // When offline, the handler gets status 1001 with null data instead of a request
                // being attempted.
                if (NetworkStateReceiver.getInstance(mContext).isNetworkAvailable()) {
                    sendRequest();
                } else {
                    responseData = new Response();
                    responseData.setData(null);
                    responseData.setStatusCode(1001);
                    responseData.setStatusMsg("Error");
                    mHandler.sendMessage(mWhat, mUrl, responseData);
                    Log.v("ptv.lib.network.DataManager", "Network not available");
                }
            } catch (Exception e1) {
                if (bMessageNotSent) {
                    // A failed request, an IOException or an unchecked one such as reading the
                    // missing body of a 304, is reported through sendErrorMessage, so the handler
                    // gets 1002, not 15.
                    sendErrorMessage(15, e1);
                }
            }
        }
        return null;
    }

    /**
     * Sends request to the Service based on the connection parameters.
     *
     * @throws IOException .
     */
    private void sendRequest() throws IOException {
        boolean bMessageNotSent = true;
        try {
            HttpResponse resp = req.send();
            ErrorMessage errorMsg = HttpResponseErrorHandler.checkError(resp);
            // Code 14 covers both 200 and 304. The whole body is read into bytes before the
            // handler sees it.
            if (errorMsg.getErrorCode() == 14) {
                StreamProcessor streamProc = new StreamProcessor(resp.getStream());
                byte[] data = streamProc.streamToBytes();
                Response response = new Response();
                response.setData(data);
                if (errorMsg.getMsgParams() != null && errorMsg.getMsgParams().length > 0) {
                    response.setStatusMsg(errorMsg.getMsgParams()[0]);
                }

                response.setStatusCode(errorMsg.getErrorCode());
                if (bMessageNotSent) {
                    mHandler.sendMessage(mWhat, mUrl, response);
                    bMessageNotSent = false;
                }
                // Caching runs after the handler already has the response, so a caching failure is
                // only logged and never reaches the handler.
                try {
                    cacheData(response.getData(), mParams, mUrl);
                } catch (CacheException e) {
                    Log.v("Common Library ", "Error while caching data...");
                }
            } else {
                Response response = new Response();
                response.setData(null);
                if (errorMsg.getMsgParams() != null && errorMsg.getMsgParams().length > 0) {
                    response.setStatusMsg(errorMsg.getMsgParams()[0]);
                }
                response.setStatusCode(errorMsg.getErrorCode());
                mHandler.sendMessage(mWhat, mUrl, response);
                bMessageNotSent = false;
            }
        } catch (IllegalAccessException iae) {
            bMessageNotSent = false;
            sendErrorMessage(HttpResponseErrorHandler.APPLICATION_ERROR, iae);
        } catch (InstantiationException ie) {
            bMessageNotSent = false;
            sendErrorMessage(HttpResponseErrorHandler.APPLICATION_ERROR, ie);
        } catch (ClassNotFoundException cnfe) {
            bMessageNotSent = false;
            sendErrorMessage(HttpResponseErrorHandler.APPLICATION_ERROR, cnfe);
        } finally {
            try {
                closeConnection();
            } catch (Exception e) {
                if (bMessageNotSent) {
                    Response response = new Response();
                    response.setData(null);
                    response.setStatusMsg("Data Not Available");
                    response.setStatusCode(1002);
                    mHandler.sendMessage(mWhat, mUrl, response);
                }
                Log.e(TAG, "Exception in doInBackground : " + e.getMessage());
            }
        }
    }

    /**
     * Send error message when there is a problem with the connection to the
     * respective service.
     *
     * @param errorCode
     * @param e
     */
    private void sendErrorMessage(int errorCode, Exception e) {
        // The errorCode argument does not change the response; the handler always receives 1002
        // with null data.
        Response response = new Response();
        response.setData(null);
        response.setStatusMsg("Data Not Available");
        response.setStatusCode(1002);
        mHandler.sendMessage(mWhat, mUrl, response);
        Log.e(TAG, "Exception : " + e.getMessage());

    }

    /**
     * Caches data based on the modes, cache keys and expiry time.
     *
     * @param data the actual response data to be cached.
     * @param params the cache modes memory, file, hybrid, immutable and expiry
     *            time based on the service.
     * @param identifier the cache key, the service URL is the cache key to
     *            uniquely identify the response data.
     * @throws CacheException when the data is not cached properly.
     */
    private void cacheData(Object data, final Hashtable params, final String identifier)
            throws CacheException {
        // Data that CommonUtils flags as a network error response is not cached. Modes and expiry
        // come from the same params map that built the request.
        DataManager dmInstance = DataManager.getInstance();
        if (!CommonUtils.isNetworkErrorReponse(data)) {
            CacheManager.getInstance().saveData(identifier, dmInstance.getCachingModes(params),
                    data, dmInstance.getCachingTime(params));
        }
    }

}
