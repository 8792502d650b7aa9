/*
 * Drives the catch-up page through the app's home screens. On a phone, choosing a sport in the
 * sub-header strip reloads both the replay and highlight grids from a sport-specific feed and logs
 * a tracker action. A tile tap is refused while geoblocked and shows the log-in dialog when logged
 * out; the video plays only after that log-in. On a tablet, a page left while its download is
 * still pending must ignore the late answer and stay on the page the user moved to.
 */
package ptv.setantasports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ptv.AppStart;
import ptv.customcontrols.mediaplayer.VideoLinks;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class CatchUpScreenTest {

	@Test
	public void phoneSportChangeRefillsGridsAndTapPlaysOnlyAfterLogIn() throws Exception {
		Activity home = AppStart.start(false);
		home.findViewById(R.id.commonFooter).findViewById(R.id.catchup).performClick();
		View replays = home.findViewById(R.id.catchup_pager);
		// The replay pager starts on the All sport, whose first text is a Super League entry, so
		// this waits until that content has been drawn.
		AppStart.settle(5000, () -> text(replays).startsWith("Super League"));

		// the strip's item id is the sport's index: 0 All, 1 Football, 2 Rugby, 3 Tennis
		home.findViewById(R.id.subheader_sprts).findViewById(2).performClick();
		AppStart.settle(5000, () -> text(replays).startsWith("Pro Rugby Championship"));
		// Strip index 2 (Rugby) is requested from the feed as sport/3, so the feed's sport ids are
		// not the strip's indexes.
		assertTrue(AppStart.feeds().requests().contains(
				"http://as.feedhost.example/feeds/catchup.json/locale/AS/sport/3/device/mobile/type/all"));
		assertTrue(text(home.findViewById(R.id.highlights_pager)).startsWith("Pro Rugby Championship | Round 4"));
		assertTrue(AppStart.logged("Tracker", "action=Rugby"));

		GridView tiles = (GridView) replays.findViewById(R.id.gridView1);
		// appLocale is static and shared by every test, so the flag is reset in finally even if
		// the click throws.
		AppConfig.appLocale.isGeoblocked = true;
		try {
			tiles.performItemClick(null, 1, 1);
		} finally {
			AppConfig.appLocale.isGeoblocked = false;
		}
		assertEquals("Geoblocked", ShadowToast.getTextOfLatestToast());
		// a log-in that no tile of this page asked for plays nothing here
		AppStart.logInUnasked(home);

		tiles.performItemClick(null, 1, 1);
		// Logged out and not geoblocked, the second tap opens the log-in dialog and starts no
		// activity until that log-in succeeds.
		Dialog logIn = ShadowDialog.getLatestDialog();
		assertTrue(logIn.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(AppStart.logged("Tracker", "action=Sevens Series"));
		VideoLinks links = AppStart.playAfterLogIn(home, logIn);
		// The video key chosen is "hi", and its link ends in this tile's video id, v109.
		assertEquals("hi", links.getVideoKey());
		assertTrue(links.get("hi").endsWith("/v109/hi.mp4"));
	}

	@Test
	public void tabletPageLeftWhileItsDownloadRunsIgnoresTheAnswer() throws Exception {
		Activity home = AppStart.start(true);
		// as after a start whose sports download failed
		AppConfig.sportsCategories = null;
		// the download answers only once the page has been left
		CountDownLatch hold = new CountDownLatch(1);
		// The serial executor runs one task at a time, so this blocking task holds back the sports
		// download queued after it until the latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		// Both page changes happen while the download is held, so its answer lands after catch-up
		// has been left for settings.
		home.findViewById(R.id.catchup).performClick();
		home.findViewById(R.id.settings).performClick();
		hold.countDown();
		// settle is given a condition that never holds, so the held download gets the full 2 s to
		// answer.
		AppStart.settle(2000, () -> false);
		// Index 4 is the settings page; a late answer acted on would have moved the pager away
		// from it.
		assertEquals(4, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
	}

	/**
	 * Collects the texts found under a view into one string, which the prefix checks match
	 * against.
	 */
	private static String text(View view) {
		return AppStart.texts(view, new StringBuilder()).toString();
	}
}
