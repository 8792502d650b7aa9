/*
 * Builds a request from collected headers and body parameters and sends it in one step: send opens
 * the connection through HttpConnector with the class NetworkManager holds, applies the method and
 * headers, writes a body for a POST and wraps the same connection in an HttpResponse. The
 * connection stays open until close, so the response body can still be read.
 */
package ptv.lib.network;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import ptv.lib.interfaces.IHttpConnection;
import ptv.lib.utils.StringUtil;

/**
 * One HTTP request. Headers and body parameters are collected first and applied by send, which
 * opens the connection with the class set on NetworkManager.
 */
public class HttpRequest {
	private final String mUrl;
	private String mMethod;
	private final Hashtable mHeaders = new Hashtable();
	private final Hashtable mBodyParams = new Hashtable();
	private IHttpConnection mConn = null;

	public HttpRequest(String url) {
		mUrl = url;
	}

	public void setHeaderField(String key, String value) {
		mHeaders.put(key, value);
	}

	public void setMethod(String method) {
		mMethod = method;
	}

	/**
	 * Body parameters are sent URL-encoded as k1=v1&k2=v2.
	 */
	public void setBodyParameter(String key, String value) {
		mBodyParams.put(key, value);
	}

	/**
	 * Opens the connection, sets method and headers, writes the body of a POST and reads the
	 * status code. A blank URL is reported as an IOException.
	 */
	public HttpResponse send() throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		try {
			mConn = HttpConnector.open(NetworkManager.getInstance().getConnectionClassPath(), mUrl);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
		mConn.setRequestMethod(mMethod);
		Enumeration keys = mHeaders.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			mConn.setRequestProperty(key, (String) mHeaders.get(key));
		}
		// Only a POST with parameters writes a body; parameters set on any other method are never
		// sent.
		if ("POST".equals(mMethod) && !mBodyParams.isEmpty()) {
			OutputStream os = mConn.openOutputStream();
			os.write(StringUtil.queryString(mBodyParams).getBytes("UTF-8"));
			os.close();
		}
		return new HttpResponse(mConn, mConn.getResponseCode());
	}

	/**
	 * Closes the connection if send opened one; does nothing otherwise.
	 */
	public void close() throws IOException {
		if (mConn != null) {
			mConn.close();
			mConn = null;
		}
	}
}
