/*
 * Checks NetworkStateReceiver as a singleton with one listener. Once the instance has been made
 * with a context, getInstance(null) must return that same object. A listener added by
 * registerNetworkBroadcast must hear every CONNECTIVITY_ACTION broadcast, and
 * unregisterNetworkBrodcast must stop the delivery. Before each broadcast the active network is
 * set through ShadowConnectivityManager, and the main looper is idled so the receiver runs.
 */
package ptv.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

	@Test
	public void registeredListenerHearsConnectivityChanges() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkStateReceiver receiver = NetworkStateReceiver.getInstance(app);
		// The test starts from an unregistered receiver, so only the registration below can
		// deliver.
		receiver.unregisterNetworkBrodcast();
		final List<Boolean> heard = new ArrayList<Boolean>();
		assertSame(receiver, NetworkStateReceiver.getInstance(null));
		NetworkStateReceiver.getInstance(null).registerNetworkBroadcast(isAvailable -> heard.add(isAvailable));

		// No active network must be heard as false; the connected Wi-Fi info set next must be
		// heard as true, giving [false, true].
		connectivity.setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(false, true), heard);

		// After unregistering, the third broadcast must reach no listener, so heard keeps two
		// entries.
		receiver.unregisterNetworkBrodcast();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, heard.size());
	}
}
