/*
 * Dispatches the app's requests and holds the IHttpConnection class that every HttpRequest opens
 * with. A GET goes to a DownloadTask that may answer from the cache; a POST first checks
 * connectivity and then runs on its own DownloadThread.
 */
package ptv.lib.network;

import android.content.Context;

import java.util.Hashtable;

import ptv.lib.utils.AsyncHandler;

/**
 * Starts requests: a GET is served by a DownloadTask (cache first), a POST by a DownloadThread
 * (network only). The priority argument is not used.
 */
public class NetworkManager {
	private static NetworkManager mNetworkManager;
	private Class mConnectionClassPath;

	private NetworkManager() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two managers.
	 */
	public static synchronized NetworkManager getInstance() {
		if (mNetworkManager == null) {
			mNetworkManager = new NetworkManager();
		}
		return mNetworkManager;
	}

	/**
	 * Class of the IHttpConnection each request opens. Without it every request fails with 1002.
	 */
	public void setConnectionClassPath(Class connectionClassPath) {
		mConnectionClassPath = connectionClassPath;
	}

	public Class getConnectionClassPath() {
		return mConnectionClassPath;
	}

	/**
	 * The handler gets the result with the URL: from the cache, 1001 when offline, or from the
	 * network, whose body is then cached as the Cache_Policy in params says.
	 */
	public void asyncGet(AsyncHandler handler, int what, String url, Hashtable params,
			Context context, int priority) {
		new DownloadTask(handler, what, url, "GET", params, context).execute();
	}

	/**
	 * Posts on a new thread; when offline the handler gets 1001 at once instead.
	 */
	public void post(AsyncHandler handler, int what, String url, Hashtable params, int priority) {
		// getInstance(null) reuses the context the receiver was last given; with none, it reports
		// the network as available, so the post goes ahead.
		if (!NetworkStateReceiver.getInstance(null).isNetworkAvailable()) {
			Response response = new Response();
			response.setStatusCode(1001);
			response.setStatusMsg("Error");
			// AsyncHandler calls handleMessage at once, so this reply runs on the caller's thread
			// before post returns.
			handler.sendMessage(what, response);
			return;
		}
		new DownloadThread(handler, what, url, "POST", params).start();
	}
}
