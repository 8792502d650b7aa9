/*
 * Starts the app through AppStart and checks four start-up paths. The phone and tablet paths must
 * each reach their own home screen with filled live lists. A failed download must still reach the
 * phone home screen. A splash screen closed early must launch nothing.
 */
package ptv.setantasports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import ptv.AppStart;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void phoneStartOpensHomeWithLivePage() throws Exception {
		Activity home = AppStart.start(false);
		assertTrue(home instanceof PHHomeScreen);
		// Phone start-up must leave the shared config filled: sport categories loaded and the
		// locale not geoblocked.
		assertFalse(AppConfig.sportsCategories.isEmpty());
		assertFalse(AppConfig.appLocale.isGeoblocked);
		assertTrue(((ListView) home.findViewById(R.id.listview_live)).getCount() > 0);
	}

	@Test
	public void tabletStartOpensTabletHome() throws Exception {
		Activity home = AppStart.start(true);
		assertTrue(home instanceof TBHomeScreen);
		assertTrue(home.findViewById(R.id.adBar1).isShown());
		assertTrue(((ListView) home.findViewById(R.id.live_list)).getCount() > 0);
	}

	@Test
	public void downloadErrorStillOpensHome() throws Exception {
		AppStart.feeds();
		// Port 1 as the proxy makes the app's HTTP requests fail; the port read after
		// AppStart.feeds() is put back in finally so later tests reach the server again.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			assertEquals(PHHomeScreen.class, AppStart.start(false).getClass());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void splashLeftBeforeItsDelayOpensNothing() throws Exception {
		AppStart.feeds();
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		splash.get().finish();
		splash.pause().stop().destroy();
		// The splash is finished and destroyed right after setup; running three seconds of queued
		// main-looper tasks then lets any delayed launch fire, and none may start an activity.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		AppStart.settle(3000, () -> false);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
