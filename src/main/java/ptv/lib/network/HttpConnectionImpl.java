/*
 * Adapts java.net.HttpURLConnection to IHttpConnection. open must be called first, since every
 * other method uses the connection it creates.
 */
package ptv.lib.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ptv.lib.interfaces.IHttpConnection;

public final class HttpConnectionImpl implements IHttpConnection {
	private HttpURLConnection conn;

	public void close() throws IOException {
		conn.disconnect();
	}

	public String getHeaderField(String name) throws IOException {
		return conn.getHeaderField(name);
	}

	public int getResponseCode() throws IOException {
		return conn.getResponseCode();
	}

	public void open(String url) throws IOException {
		URL urlObj = new URL(url);
		conn = (HttpURLConnection) urlObj.openConnection();
	}

	/**
	 * Starts with the error stream and switches to the normal input stream only for 200. Any other
	 * status, 304 included, reads from the error stream, which HttpURLConnection may return as
	 * null.
	 */
	public InputStream openInputStream() throws IOException {
		if (!conn.getDoInput())
			conn.setDoInput(true);
		InputStream stream = conn.getErrorStream();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			stream = conn.getInputStream();
		return stream;
	}

	public OutputStream openOutputStream() throws IOException {
		if (!conn.getDoOutput())
			conn.setDoOutput(true);
		return conn.getOutputStream();
	}

	/**
	 * HttpURLConnection accepts the method only before the connection is made, so call this before
	 * opening streams or reading the response code.
	 */
	public void setRequestMethod(String method) throws IOException {
		conn.setRequestMethod(method);
	}

	public void setRequestProperty(String key, String value) throws IOException {
		conn.setRequestProperty(key, value);
	}
	
	public String getRequestProperty(String key) throws IOException {
		return conn.getRequestProperty(key);
	}
}
