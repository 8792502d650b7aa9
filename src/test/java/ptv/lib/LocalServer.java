/*
 * Runs a JDK HttpServer on a free loopback port with a single context on "/", so one handler
 * answers every path. For each request the handler records the method, headers, body and raw query
 * and counts the request. It then answers with the reply and status code looked up by path; the
 * defaults are an empty body and 200. The maps are concurrent and the fields volatile because the
 * handler runs on server threads while tests read them from the test thread.
 */
package ptv.lib;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server on 127.0.0.1: answers each path with the body set in replies and keeps the
 * last request.
 */
public class LocalServer {
	/**
	 * Reply bodies by exact request path, without the query string; a missing path answers with an
	 * empty body.
	 */
	public final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	/**
	 * Counts requests of any kind; tests compare it to tell real fetches from answers served
	 * without contacting the server.
	 */
	public volatile int hits;
	public volatile String method;
	public volatile String body;
	public volatile String query;
	/** Status code answered for a path; 200 when none is set. */
	public final Map<String, Integer> codes = new ConcurrentHashMap<String, Integer>();
	public volatile Headers headers;
	private final HttpServer mServer;

	public LocalServer() throws IOException {
		// Port 0 lets the system pick a free port; port() and url() read back the one actually
		// bound.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			headers = exchange.getRequestHeaders();
			body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			query = exchange.getRequestURI().getRawQuery();
			hits++;
			byte[] reply = replies.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes("UTF-8");
			exchange.sendResponseHeaders(codes.getOrDefault(exchange.getRequestURI().getPath(), 200),
					reply.length == 0 ? -1 : reply.length);
			OutputStream os = exchange.getResponseBody();
			os.write(reply);
			os.close();
		});
		mServer.start();
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	public void stop() {
		// Stops without waiting for exchanges still in progress.
		mServer.stop(0);
	}
}
