/*
 * Wraps the connection that HttpRequest.send left open, together with the status code read there;
 * the body and headers are fetched from that connection on demand.
 */
package ptv.lib.network;

import java.io.IOException;
import java.io.InputStream;

import ptv.lib.interfaces.IHttpConnection;

/**
 * Status code and body of a sent HttpRequest. The code is read once, when the request is sent.
 */
public class HttpResponse {
	private final IHttpConnection mConn;
	private final int mCode;

	HttpResponse(IHttpConnection conn, int code) {
		mConn = conn;
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	/**
	 * The body for 200, otherwise the error stream, which can be null.
	 */
	public InputStream getStream() throws IOException {
		// Each call asks the connection again, so close the HttpRequest only after the stream is
		// read.
		return mConn.openInputStream();
	}

	/**
	 * Value of a response header, null if absent.
	 */
	public String getResponseField(String name) throws IOException {
		return mConn.getHeaderField(name);
	}
}
