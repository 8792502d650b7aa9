/*
 * Tests page navigation on the home screens. Page changes push onto a static back stack that back
 * presses pop, and back finishes the activity once nothing is left. The icons of the footer or tab
 * header follow the current page. A page left with back must drop the log-in broadcast receiver it
 * registered. Page views are logged under two tags. The helpers click a view and then let pending
 * work run for 1 s, read the resource an icon was made from, and search a tag's log for a message
 * ending.
 */
package ptv.setantasports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ptv.AppStart;
import ptv.setantasports.as.R;
import ptv.setantasports.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Test
	public void backReturnsThroughVisitedPagesThenLeaves() throws Exception {
		// the back stack is static: a fresh process starts with it empty
		while (Utils.popBackStack() != -1) {
		}
		Activity home = AppStart.start(false);
		CustomViewPager pager = (CustomViewPager) home.findViewById(R.id.pager);
		click(home, R.id.catchup);
		click(home, R.id.settings);
		click(home, R.id.faqs);
		// Pager indexes used here: catch-up 1, settings 4, FAQs 5.
		assertEquals(5, pager.getCurrentItem());

		click(home, R.id.navigation);
		// The navigation control goes back one step from FAQs to settings, and the settings icon
		// shows its on state.
		assertEquals(4, pager.getCurrentItem());
		assertEquals(R.drawable.settings_on, image(home, R.id.settings));

		home.onBackPressed();
		// Back pops to catch-up and turns the settings icon off.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.nav_catchup_on, image(home, R.id.catchup));
		assertEquals(R.drawable.settings_off, image(home, R.id.settings));

		home.onBackPressed();
		// Back from catch-up, the first page visited, finishes the activity; the starting page is
		// never pushed.
		assertTrue(home.isFinishing());
	}

	@Test
	public void pageLeftWithBackHearsNoMoreBroadcasts() throws Exception {
		Intent logIn = new Intent("ptv.setantasports.subscription.success");
		// the phone home screen, then the tablet one
		for (boolean tablet : new boolean[] {false, true}) {
			Activity home = AppStart.start(tablet);
			click(home, R.id.comps);
			AdapterView<?> comps = (AdapterView<?>) home.findViewById(tablet ? R.id.comp_gridview : R.id.comps_list);
			AppStart.settle(5000, () -> comps.getAdapter() != null);
			// Tapping a competition while logged out registers a receiver for the subscription
			// success action, which the next check confirms.
			comps.performItemClick(null, 1, 1);
			AppStart.settle(1000, () -> false);
			assertTrue(shadowOf(home.getApplication()).hasReceiverForIntent(logIn));
			home.onBackPressed();
			click(home, R.id.settings);
			// Back and then settings must have unregistered that receiver, so a later log-in
			// reaches no page the user has left.
			assertFalse(shadowOf(home.getApplication()).hasReceiverForIntent(logIn));
			assertEquals(4, ((CustomViewPager) home.findViewById(R.id.pager)).getCurrentItem());
		}
	}

	@Test
	public void phoneHomeInTabletLayoutSwitchesPagesAndGoesBack() throws Exception {
		while (Utils.popBackStack() != -1) {
		}
		// a tablet start, then the phone home screen opened on it
		AppStart.start(true);
		PHHomeScreen home = Robolectric.buildActivity(PHHomeScreen.class).setup().get();
		CustomViewPager pager = (CustomViewPager) home.findViewById(R.id.pager);
		// Switching pages through the listener pushes 4 and then 6, so back returns to 4.
		home.onChangeScreenListener(4);
		home.onChangeScreenListener(6);
		assertEquals(6, pager.getCurrentItem());
		home.onBackPressed();
		assertEquals(4, pager.getCurrentItem());
	}

	@Test
	public void pageViewsReachBothLoggers() throws Exception {
		Activity home = AppStart.start(true);
		assertTrue(logged("Tracker", "sendView LivePageViewed"));
		// Each page view is logged by both the Tracker and the ADMS_Measurement logger.
		assertTrue(logged("ADMS_Measurement", "setAppState LivePageViewed"));

		click(home, R.id.catchup);
		assertTrue(logged("Tracker", "sendView CatchUpPageViewed"));
		assertTrue(logged("ADMS_Measurement", "setAppState CatchUpPageViewed"));
	}

	private static void click(Activity home, int id) throws Exception {
		home.findViewById(id).performClick();
		AppStart.settle(1000, () -> false);
	}

	private static int image(Activity home, int id) {
		// getCreatedFromResId gives the drawable resource an icon came from, so on and off states
		// are told apart by resource id.
		return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Matching the end of a message ignores any prefix the logger puts in front.
			if (item.msg.endsWith(text)) {
				return true;
			}
		}
		return false;
	}
}
