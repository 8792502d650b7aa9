/*
 * Sends DataManager GET and POST requests to a LocalServer and waits for each Response on a
 * blocking queue that an AsyncHandler fills. Each test makes the NetworkStateReceiver instance and
 * the DataManager, then starts a new server that is stopped afterwards. The checks cover the
 * method, headers, form-encoded body and query the server receives, and the reply body returned.
 * They also cover the status codes expected when the device is offline and when a 304 returns no
 * body, for GET and for POST.
 */
package ptv.lib.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ptv.lib.LocalServer;
import ptv.lib.network.NetworkStateReceiver;
import ptv.lib.network.Response;
import ptv.lib.utils.AsyncHandler;
import ptv.lib.utils.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
	private Context app;
	private DataManager dm;
	private LocalServer server;
	/**
	 * A blocking queue lets the handler add from its thread while the test waits in poll with a 5
	 * s limit. A timeout yields null, which fails the test at the next call.
	 */
	private final BlockingQueue<Response> replies = new LinkedBlockingQueue<Response>();
	/** A handler that queues each response it gets. */
	private final AsyncHandler handler = new AsyncHandler(this) {
		@Override
		public void handleMessage(int what, Response response) {
			replies.add(response);
		}
	};

	@Before
	public void openDataManagerAndServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The receiver instance is made before the DataManager, as in the other data tests; the
		// offline check below changes connectivity through the shadow this receiver reads.
		NetworkStateReceiver.getInstance(app);
		dm = DataManagerUtils.getDataManager(app);
		server = new LocalServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void postSendsParamsAndHeadersAndAnswersWithoutUrl() throws Exception {
		server.replies.put("/login", "done");
		Hashtable params = new Hashtable();
		// addInParams groups entries under "headers" and "params"; the test expects the first
		// group to be sent as request headers and the second as the form body.
		CommonUtils.addInParams(params, "headers", "X-Client", "test");
		CommonUtils.addInParams(params, "params", "Email", "a b@example.org");
		CommonUtils.addInParams(params, "params", "DeviceId", "7");
		dm.post(handler, 5, server.url("/login"), params, -1);
		Response response = replies.poll(5, TimeUnit.SECONDS);
		assertEquals(14, response.getStatusCode());
		assertEquals("done", new String((byte[]) response.getData(), "UTF-8"));
		assertEquals("POST", server.method);
		assertEquals("test", server.headers.getFirst("X-Client"));
		// The body is compared as a set because Hashtable iteration order is not fixed. Form
		// encoding turns the space into + and @ into %40.
		assertEquals(new HashSet<String>(Arrays.asList("Email=a+b%40example.org", "DeviceId=7")),
				new HashSet<String>(Arrays.asList(server.body.split("&"))));

		// With no active network, the second post is expected to fail before it reaches the
		// server, so hits stays at 1 and the code is 1001.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		dm.post(handler, 5, server.url("/login"), params, -1);
		assertEquals(1001, replies.poll(5, TimeUnit.SECONDS).getStatusCode());
		assertEquals(1, server.hits);
	}

	@Test
	public void getSendsQueryAndUnreadableAnswersStillArrive() throws Exception {
		server.replies.put("/search", "found");
		server.codes.put("/unchanged", 304);
		Hashtable params = new Hashtable();
		CommonUtils.addInParams(params, "params", "q", "a b");
		dm.get(handler, 5, server.url("/search"), params, -1);
		assertEquals("found", new String((byte[]) replies.poll(5, TimeUnit.SECONDS).getData(), "UTF-8"));
		// getRawQuery keeps the encoding, so the params must arrive in the query form-encoded,
		// with no body.
		assertEquals("q=a+b", server.query);

		// a 304 has no body to read
		dm.get(handler, 5, server.url("/unchanged"), null, -1);
		assertEquals(1002, replies.poll(5, TimeUnit.SECONDS).getStatusCode());
		// The same 304 path through post with empty params is expected to give 15 rather than the
		// 1002 that get gives.
		dm.post(handler, 5, server.url("/unchanged"), new Hashtable(), -1);
		assertEquals(15, replies.poll(5, TimeUnit.SECONDS).getStatusCode());
	}
}
