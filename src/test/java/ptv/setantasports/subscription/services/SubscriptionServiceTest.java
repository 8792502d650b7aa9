/*
 * Follows a subscription registration made while the device is offline. The attempt reports a
 * status code to the caller's handler and leaves a service start queued for a retry. Once the
 * network is back, the queued intent is run through SubscriptionService. The test checks that the
 * retry does not block the main thread, that its result arrives as a broadcast, and that the
 * stored password is cleared. Finally the service stops itself and is then restarted with a null
 * intent, as a sticky service would be.
 */
package ptv.setantasports.subscription.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ptv.AppStart;
import ptv.lib.network.Response;
import ptv.lib.utils.AsyncHandler;
import ptv.lib.utils.LocalStore;
import ptv.setantasports.subscription.SubscriptionManager;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionServiceTest {

	@Test
	public void offlineRegistrationIsRetriedWithTheStoredPassword() throws Exception {
		Activity home = AppStart.start(false);
		ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be put back after the offline attempt.
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network the device counts as offline, which sends registration down its
		// offline path.
		shadowOf(network).setActiveNetworkInfo(null);
		final List<Integer> codes = new ArrayList<>();
		new SubscriptionManager(home, new AsyncHandler(this) {
			@Override
			public void handleMessage(int what, Response response) {
				codes.add(response.getStatusCode());
			}
		}, "app", "1.0", "00000000", "Android").registerSubscription("receipt", "member@user.example", "secret", "bundle", "market");
		// Offline registration reports 1001 through the handler synchronously, before any retry
		// runs.
		assertEquals(1001, (int) codes.get(0));

		shadowOf(network).setActiveNetworkInfo(online);
		// Collects the retry's outcome, which arrives as a broadcast on this action and not
		// through the handler.
		final List<Intent> results = new ArrayList<>();
		home.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent);
			}
		}, new IntentFilter("ptv.data.subscription.BROADCAST"));
		// The offline attempt queued this service intent on the application, and taking it from
		// the shadow lets the test run it by hand.
		Intent retry = shadowOf(home.getApplication()).getNextStartedService();
		long started = System.currentTimeMillis();
		SubscriptionService service = Robolectric.buildService(SubscriptionService.class, retry).create()
				.startCommand(0, 1).get();
		// the ten seconds before the retry do not hold up the main thread
		assertTrue(System.currentTimeMillis() - started < 5000);
		// The retry outcome arrives later, so this waits up to 5 s until a broadcast has been
		// received.
		AppStart.settle(5000, () -> !results.isEmpty());

		// The default of true means a missing extra would fail this check, so the retry must have
		// reported false explicitly.
		assertFalse(results.get(0).getBooleanExtra("RetryResult", true));
		// The password kept under retryPwd for the retry is removed once the retry has run.
		assertNull(new LocalStore(home).getString("retryPwd", null));
		assertTrue(shadowOf(service).isStoppedBySelf());
		// a sticky service restarted after its process was killed gets no intent
		service.onStartCommand(null, 0, 2);
	}
}
