/*
 * Creates an IHttpConnection from a class by reflection and opens it on the given URL.
 */
package ptv.lib.network;

import java.io.IOException;

import ptv.lib.interfaces.IHttpConnection;

public final class HttpConnector {

	private static IHttpConnection newInstance(Class classPath)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		return (IHttpConnection) Class.forName(classPath.getName())
				.newInstance();
	}

	public static IHttpConnection open(Class classPath, String url)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, IOException {
		// A null class is rejected as ClassNotFoundException and a blank URL as an unchecked
		// IllegalArgumentException, both before any instance is made. The class needs an
		// accessible no-argument constructor.
		if (classPath == null) {
			throw new ClassNotFoundException(
					"Class name must not be null/empty.");
		}

		if (url == null || url.trim().length() == 0) {
			throw new IllegalArgumentException("URL must not be null/empty.");
		}
		IHttpConnection conn = newInstance(classPath);
		conn.open(url);
		return conn;
	}

	private HttpConnector() {
	}
}
