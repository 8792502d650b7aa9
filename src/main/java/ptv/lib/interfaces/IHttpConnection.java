/*
 * Abstracts the platform's HTTP client so that the network code can open, configure, send and read
 * a request through one interface.
 */
package ptv.lib.interfaces;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Connection used by HttpRequest. HttpConnector creates the implementing class by reflection, so
 * it needs a public no-argument constructor; open must be called before any other method.
 */
public interface IHttpConnection {

	void open(String url) throws IOException;

	void close() throws IOException;

	String getHeaderField(String name) throws IOException;

	int getResponseCode() throws IOException;

	InputStream openInputStream() throws IOException;

	OutputStream openOutputStream() throws IOException;

	/**
	 * HttpRequest sets the method first, then each header, then writes any body, then reads the
	 * status code.
	 */
	void setRequestMethod(String method) throws IOException;

	void setRequestProperty(String key, String value) throws IOException;

	String getRequestProperty(String key) throws IOException;
}
