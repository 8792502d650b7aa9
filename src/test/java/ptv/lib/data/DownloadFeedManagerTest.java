/*
 * Runs DownloadFeedManager against a LocalServer with SportsCategoryParser. The tests cover a
 * parsed feed, a body the parser rejects, no network, cached feeds across expiry and reopening,
 * and a cache table that cannot be read. fetch() builds a new manager with an error-code map for
 * every call and starts one download. It then pumps the main looper until exactly one Response
 * arrives or 5 s pass. Setup gives the download directory and agent, the network receiver and a
 * reopened cache before any fetch. "/good" serves JSON the parser reads, and "/bad" serves HTML it
 * cannot read.
 */
package ptv.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ptv.AppStart;
import ptv.lib.LocalServer;
import ptv.lib.R;
import ptv.lib.cache.CacheManager;
import ptv.lib.cache.PermCache;
import ptv.lib.network.NetworkStateReceiver;
import ptv.lib.network.Response;
import ptv.setantasports.models.SportsCategoryList;
import ptv.setantasports.parsers.SportsCategoryParser;

@RunWith(RobolectricTestRunner.class)
public class DownloadFeedManagerTest {
	private final Context mApp = RuntimeEnvironment.getApplication();
	private LocalServer mServer;

	@Before
	public void setUp() throws Exception {
		// as the splash screen does before the first feed
		DataManagerUtils.setDownloadParams(mApp.getDir("app", Context.MODE_PRIVATE).getAbsolutePath(), "agent");
		NetworkStateReceiver.getInstance(mApp);
		AppStart.reopenCache();
		mServer = new LocalServer();
		// One region key with one category, so a parse yields get("Asia").get(0) with categoryName
		// "All".
		mServer.replies.put("/good", "{\"Asia\":[{\"categoryId\":\"1\",\"categoryName\":\"All\"}]}");
		mServer.replies.put("/bad", "<html>not a feed</html>");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void feedIsParsedOrReportedAsError() throws Exception {
		Response ok = fetch("/good", -1);
		// 3500 is the code the test expects for a parsed feed delivered as data.
		assertEquals(3500, ok.getStatusCode());
		assertEquals("All", ((SportsCategoryList) ok.getData()).get("Asia").get(0).categoryName);

		Response bad = fetch("/bad", -1);
		assertEquals(1002, bad.getStatusCode());
		assertTrue(bad.isError());
		// The message comes from the errorMap that fetch installs: 1002 maps to
		// STR_ERROR_DOWNLOADING.
		assertEquals(mApp.getString(R.string.STR_ERROR_DOWNLOADING), bad.getStatusMsg());

		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Response offline = fetch("/good", -1);
		assertEquals(1001, offline.getStatusCode());
		assertEquals(mApp.getString(R.string.STR_MSG_NO_NETWORK), offline.getStatusMsg());
		// Only the first two fetches reached the server; the offline fetch was answered without a
		// request.
		assertEquals(2, mServer.hits);
	}

	@Test
	public void cachedFeedIsServedUntilExpiryAlsoAfterReopening() throws Exception {
		// A second path with the same body puts two separate URLs in the cache.
		mServer.replies.put("/other", mServer.replies.get("/good"));
		fetch("/good", 2000);
		fetch("/other", 2000);
		// Within the 2000 ms lifetime the third fetch is answered from the cache, so hits stays at
		// 2.
		assertEquals(3500, fetch("/good", 2000).getStatusCode());
		assertEquals(2, mServer.hits);

		// After the cache instance is reopened, both entries are still served without a request,
		// so the cache table must persist between instances.
		AppStart.reopenCache();
		assertEquals(3500, fetch("/good", 2000).getStatusCode());
		assertEquals(3500, fetch("/other", 2000).getStatusCode());
		assertEquals(2, mServer.hits);

		// Waiting 2100 ms passes the 2000 ms lifetime, so the next fetch of "/good" reaches the
		// server and hits becomes 3.
		Thread.sleep(2100);
		fetch("/good", 2000);
		assertEquals(3, mServer.hits);

		// With cacheTime -1 nothing is kept, so both unreadable fetches reach the server and hits
		// goes from 3 to 5.
		fetch("/bad", -1);
		fetch("/bad", -1);
		assertEquals(5, mServer.hits);
	}

	@Test
	public void cacheThatCannotBeOpenedIsReportedAsError() throws Exception {
		DataManagerUtils.getDataManager(mApp);
		PermCache perm = CacheManager.getInstance().getPermCache();
		// Writes an unparsable table under "cache_meta_data" and reopens the cache, so the next
		// cached fetch fails with 1002. The finally block writes "{}" back so later tests can open
		// the cache.
		perm.storeData("cache_meta_data", "{broken}".getBytes());
		AppStart.reopenCache();
		try {
			Response failed = fetch("/good", 2000);
			assertEquals(1002, failed.getStatusCode());
			assertEquals(mApp.getString(R.string.STR_ERROR_DOWNLOADING), failed.getStatusMsg());
		} finally {
			perm.storeData("cache_meta_data", "{}".getBytes());
		}
	}

	private Response fetch(String path, long cacheTime) throws InterruptedException {
		final List<Response> replies = new ArrayList<Response>();
		// The handler is bound to the main looper, so messages arrive only when the loop below
		// idles it.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add((Response) msg.obj);
			}
		};
		// Maps the two failure codes to string resources; the manager is expected to take each
		// Response's status message from this map.
		HashMap<Integer, Integer> errorMap = new HashMap<Integer, Integer>();
		errorMap.put(1001, R.string.STR_MSG_NO_NETWORK);
		errorMap.put(1002, R.string.STR_ERROR_DOWNLOADING);
		DownloadFeedManager manager = new DownloadFeedManager(mApp, handler);
		manager.initErrorCodeMap(errorMap);
		manager.downloadAndProcessFeed(1, SportsCategoryParser.class, mServer.url(path), cacheTime, "application/json", -1);
		long end = System.currentTimeMillis() + 5000;
		// Pumping the looper and sleeping 10 ms in turn gives the download thread time to post;
		// the 5 s deadline ends the wait, and the size check below then fails.
		while (replies.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Exactly one Response per download; a second one would fail here.
		assertEquals(1, replies.size());
		return replies.get(0);
	}

	/** Drops the cache instance, as a new start of the app does; the next request opens it from its saved table. */
}
