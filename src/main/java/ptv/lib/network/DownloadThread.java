/*
 * Performs one HTTP request on its own thread and posts the outcome as a Response to an
 * AsyncHandler under the caller's what code. The constructor builds the request from a URL, a
 * method and a table holding optional "params" and "headers" sub-tables. run then sends the
 * request, maps the HTTP status through HttpResponseErrorHandler.checkError, and closes the
 * connection.
 */
package ptv.lib.network;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import ptv.lib.exceptions.ErrorMessage;
import ptv.lib.exceptions.HttpResponseErrorHandler;
import ptv.lib.utils.AsyncHandler;
import ptv.lib.utils.StreamProcessor;
import ptv.lib.utils.StringUtil;

public class DownloadThread extends Thread {
	private HttpRequest req = null;
	private final AsyncHandler mHandler;
	private final int mWhat;

	public DownloadThread(AsyncHandler handler, int what, String url,
			String method, Hashtable params) {
		mHandler = handler;
		mWhat = what;
		createHttpRequest(url, method, params);
	}

	@Override
	public final void run() {
		boolean bMessageNotSent = true;
		try {
			// An IOException from sending, or any unchecked exception, arrives here only after
			// sendRequest's finally block has tried to close the connection.
			sendRequest();
		} catch (Exception e) {
			// A failed request, an IOException or an unchecked one such as reading the missing
			// body of a 304, becomes status 15 with "Application Error".
			if (bMessageNotSent) {
				Response response = new Response();
				response.setData(null);
				response.setStatusMsg("Application Error");
				response.setStatusCode(15);
				mHandler.sendMessage(mWhat, response);
			}
		}
	}

	private void sendRequest() throws IOException {
		boolean bMessageNotSent = true;
		try {
			// A status of 14 from checkError means 200 or 304. Only then is the body read into
			// bytes; every other status is posted with null data.
			HttpResponse resp = req.send();
			ErrorMessage errorMsg = HttpResponseErrorHandler.checkError(resp);
			if (errorMsg.getErrorCode() == 14) {
				StreamProcessor streamProc = new StreamProcessor(
						resp.getStream());
				byte[] data = streamProc.streamToBytes();
				Response response = new Response();
				response.setData(data);
				// The status message comes from the first checkError parameter, which only the
				// Retry-After case supplies.
				if (errorMsg.getMsgParams() != null
						&& errorMsg.getMsgParams().length > 0) {
					response.setStatusMsg(errorMsg.getMsgParams()[0]);
				}

				response.setStatusCode(errorMsg.getErrorCode());
				if (bMessageNotSent) {
					mHandler.sendMessage(mWhat, response);
					bMessageNotSent = false;
				}
			} else {
				Response response = new Response();
				response.setData(null);
				if (errorMsg.getMsgParams() != null
						&& errorMsg.getMsgParams().length > 0) {
					response.setStatusMsg(errorMsg.getMsgParams()[0]);
				}

				response.setStatusCode(errorMsg.getErrorCode());
				mHandler.sendMessage(mWhat, response);
				bMessageNotSent = false;
			}
		} catch (IllegalAccessException iae) {
			// These are the reflection exceptions that can come out of sending.
			// IllegalAccessException reports status 1 with "Application Error", while
			// InstantiationException and ClassNotFoundException report 1002 through
			// sendErrorMessage.
			Response response = new Response();
			response.setData(null);
			response.setStatusMsg("Application Error");
			response.setStatusCode(HttpResponseErrorHandler.APPLICATION_ERROR);
			mHandler.sendMessage(mWhat, response);
			bMessageNotSent = false;
		} catch (InstantiationException ie) {
			sendErrorMessage();
			bMessageNotSent = false;
		} catch (ClassNotFoundException cnfe) {
			sendErrorMessage();
			bMessageNotSent = false;
		} finally {
			// Closing runs on every path. If it fails while nothing has been sent yet, a 1002
			// "Data Not Available" response is posted, and an IOException thrown by send still
			// propagates to run afterwards.
			try {
				closeConnection();
			} catch (Exception e) {
				Response response = new Response();
				response.setData(null);
				response.setStatusMsg("Data Not Available");
				response.setStatusCode(1002);
				if (bMessageNotSent) {
					mHandler.sendMessage(mWhat, response);
				}
			}
		}
	}

	private void sendErrorMessage() {
		Response response = new Response();
		response.setData(null);
		response.setStatusMsg("Data Not Available");
		response.setStatusCode(1002);
		mHandler.sendMessage(mWhat, response);
	}

	/**
	 * Params go into the query string when the method is null, empty or GET, and into the body
	 * when it is POST; for any other method they are dropped. For example, URL u with a null
	 * method and params {q=1} becomes u + '?' + StringUtil.queryString({q=1}), sent as GET.
	 */
	private void createHttpRequest(String url, String method,
			Hashtable params) {
		StringBuffer nurl = new StringBuffer(url);
		boolean bHasPostParams = false;
		Hashtable htParams = null;
		if (params != null) {
			htParams = (Hashtable) params.get("params");
			if (htParams != null) {
				if (method==null || StringUtil.isEmpty(method)) {
					nurl.append('?').append(StringUtil.queryString(htParams));					
				} else if ("GET".equals(method)) {
					nurl.append('?').append(StringUtil.queryString(htParams));
				} else if ("POST".equals(method)) {
					bHasPostParams = true;
				}
			}
		}
		req = new HttpRequest(nurl.toString());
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
		// Headers are copied after the method is set, with each key and value cast to String.
		if (params != null) {
			Hashtable headers = (Hashtable) params.get("headers");
			if (headers != null) {
				Enumeration keys = headers.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					req.setHeaderField(key, (String) headers.get(key));
				}
			}
		}
	}

	private void closeConnection() throws IOException {
		req.close();
	}
}
