/*
 * Exercises the Live page on phone and tablet through the running app and a local feed server.
 * Tests cover the programme list and its All filter, the 60 s auto-refresh and its single queued
 * timer, log-in before playback, and full-screen playback. They also cover a double tap that
 * enlarges the tablet player, empty or missing guides, an unreadable event document, and a
 * playback error that retries the same event. Logged-in state lives in a singleton, so it is reset
 * after each test. Some tests reroute HTTP through a local server by swapping http.proxyPort and
 * clearing the response cache, then put the old port back.
 */
package ptv.setantasports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import feeds.FeedServer;
import ptv.AppStart;
import ptv.customcontrols.mediaplayer.VideoPlayer;
import ptv.lib.LocalServer;
import ptv.lib.cache.CacheManager;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.subscription.Subscription;
import ptv.setantasports.utils.Utils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveScreenTest {

	@After
	public void logOut() {
		Subscription.getSubscriptionInstance().setLoggedInStatus(false);
	}

	@Test
	public void tabletLivePageShowsProgrammesAndRefreshesEveryMinute() throws Exception {
		Activity home = AppStart.start(true);
		TextView title = (TextView) home.findViewById(R.id.ls_title);
		assertEquals("Harbour City v River United", title.getText().toString());
		assertTrue(home.findViewById(R.id.login_btn).isShown());
		ListView list = (ListView) home.findViewById(R.id.live_list);
		// The page first lists three programmes, and the ls_all control widens the list to six.
		assertEquals(3, list.getCount());
		AppStart.screenshot(home, "live_tablet");
		home.findViewById(R.id.ls_all).performClick();
		assertEquals(6, list.getCount());

		assertEquals("Harbour City v River United", titleAfterAutoRefresh(home));

		// Live -> Schedule -> Live and Live -> Catch-up -> Live (the pager's neighbour, never paused)
		// leave one timer, and the page refreshes 60 s later
		for (int page : new int[] { R.id.schedule, R.id.catchup }) {
			home.findViewById(page).performClick();
			AppStart.settle(1000, () -> false);
			home.findViewById(R.id.live).performClick();
			AppStart.settle(1000, () -> false);
			// Each leave-and-return must leave exactly one queued refresh; a resume that posts the
			// timer without removing the old one would give 2, then 3.
			assertEquals(1, refreshTimers(home));
		}
		assertEquals("Harbour City v River United", titleAfterAutoRefresh(home));
		assertEquals(1, refreshTimers(home));
	}

	/** Lets the Live page's 60 s refresh run and returns the title it shows then. */
	private static String titleAfterAutoRefresh(Activity home) throws Exception {
		TextView title = (TextView) home.findViewById(R.id.ls_title);
		// Blanking the title first makes the wait below succeed only when a refresh has actually
		// rewritten it.
		title.setText("");
		// Moving the main looper's clock 60 s ahead fires the Live page's delayed refresh.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		AppStart.settle(5000, () -> title.length() > 0);
		return title.getText().toString();
	}

	/** How many times the Live page's refresh timer waits in the main looper's queue. */
	private static int refreshTimers(Activity home) throws Exception {
		// The screen and timer are private fields read by reflection, so renaming livescreen or
		// autorefreshFeed breaks this helper.
		Field screen = TBHomeScreen.class.getDeclaredField("livescreen");
		Field timer = LiveScreen.class.getDeclaredField("autorefreshFeed");
		screen.setAccessible(true);
		timer.setAccessible(true);
		Object refresh = timer.get(screen.get(home));
		int count = 0;
		// MessageQueue keeps pending messages as a private linked list from mMessages through
		// next, and each message whose callback is the same Runnable object counts once.
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
				m = ReflectionHelpers.getField(m, "next")) {
			count += m.getCallback() == refresh ? 1 : 0;
		}
		return count;
	}

	@Test
	public void phoneWatchNowAsksForLogInThenPlaysTheEventStreamFullScreen() throws Exception {
		Activity home = AppStart.start(false);
		assertEquals("Super League", ((TextView) home.findViewById(R.id.ls_hs_title)).getText().toString());
		home.findViewById(R.id.ls_hs_status).performClick();
		// Logged out, tapping the hero's status opens the log-in dialog, which contains the
		// subs_login view.
		Dialog login = ShadowDialog.getLatestDialog();
		assertNotNull(login.findViewById(R.id.subs_login));
		login.dismiss();
		AppStart.settle(500, () -> false);

		// Logged in, the same tap starts the player activity, and the wait of up to 15 s lets the
		// stream lookup finish first.
		Subscription.getSubscriptionInstance().setLoggedInStatus(true);
		home.findViewById(R.id.ls_hs_status).performClick();
		Intent[] next = new Intent[1];
		AppStart.settle(15000, () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
		Activity player = AppStart.open(next[0]);
		VideoView video = (VideoView) player.findViewById(R.id.videoView);
		// The player is given the phone stream for event 5001.
		assertEquals("http://as.streamco.example/stream/live/5001/iphone.m3u8", shadowOf(video).getVideoURIString());
		AppStart.screenshot(player, "live_phone_player");
	}

	@Test
	public void unreadableEventDocumentToastsDataUnavailable() throws Exception {
		Activity home = AppStart.start(false);
		// Port 0 lets the system pick a free port, so the test never clashes with a port in use.
		HttpServer wab = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		wab.createContext("/", ex -> {
			// /fragment/ paths answer with the event document's address; every other path, that
			// document included, gets an HTML page, so the document cannot be read.
			byte[] body = (ex.getRequestURI().getPath().startsWith("/fragment/")
					? "http://as.streamco.example/event/doc.xml" : "<html>maintenance</html>").getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		wab.start();
		String port = System.getProperty("http.proxyPort");
		// HTTP requests go through the proxy on this port, so every fetch reaches the local
		// server; the old value is put back in finally.
		System.setProperty("http.proxyPort", String.valueOf(wab.getAddress().getPort()));
		try {
			Subscription.getSubscriptionInstance().setLoggedInStatus(true);
			ListView list = (ListView) home.findViewById(R.id.listview_live);
			// Row 1 is tapped while logged in, so playback starts by fetching the event document.
			list.performItemClick(list.getChildAt(1), 1, 0);
			AppStart.settle(10000, () -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(home.getString(R.string.data_unavailable), ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("http.proxyPort", port);
			wab.stop(0);
		}
	}

	@Test
	public void doubleTapOnTabletPlayerSwitchesToFullScreen() throws Exception {
		Activity home = AppStart.start(true);
		VideoPlayer player = (VideoPlayer) home.findViewById(R.id.videoplayer);
		View video = home.findViewById(R.id.videoView);
		video.setVisibility(View.VISIBLE);
		// Both taps use the same base time 100 ms apart: one tap leaves the player in mode 1, and
		// the second, close enough to count as a double tap, switches it to full-screen mode 1000.
		long t = SystemClock.uptimeMillis();
		tap(video, t);
		assertEquals(1, player.getScreenMode());
		tap(video, t + 100);
		assertEquals(1000, player.getScreenMode());
	}

	@Test
	public void tabletHeroWithoutAMainProviderItemIsTheFirstAndAnEmptyGuideShowsTheError() throws Exception {
		Activity home = AppStart.start(true);
		// Both programmes name the same provider, Perform, and the hero shows the first of them,
		// 7001.
		refreshWithGuide(home, programme("7001", "Lions v Sharks") + "," + programme("7002", "Bears v Eagles"));
		assertEquals("Lions v Sharks", ((TextView) home.findViewById(R.id.ls_title)).getText().toString());

		// An empty programmes array hides the hero and shows the error panel with "Program not
		// available".
		refreshWithGuide(home, "");
		assertTrue(home.findViewById(R.id.ls_article_error).isShown());
		assertEquals("Program not available", ((TextView) home.findViewById(R.id.ls_err_txt)).getText().toString());
	}

	@Test
	public void phoneEmptyGuideShowsTheError() throws Exception {
		Activity home = AppStart.start(false);
		refreshWithGuide(home, "");
		// On the phone the error text is a sibling of the hero section, so it is looked up from
		// their shared parent.
		View page = (View) home.findViewById(R.id.herosection).getParent();
		assertFalse(page.findViewById(R.id.herosection).isShown());
		assertEquals("Program not available", ((TextView) page.findViewById(R.id.txt_error)).getText().toString());
	}

	@Test
	public void tabletLivePageWithoutAGuideStillFiltersAndOpensTheLogIn() throws Exception {
		Activity first = AppStart.start(true);
		String port = System.getProperty("http.proxyPort");
		// Nothing listens on port 1, so every fetch fails, and the cache is cleared so no earlier
		// guide is served in its place.
		System.setProperty("http.proxyPort", "1");
		CacheManager.getInstance().getCachedTable().clear();
		try {
			// A new tablet home screen is opened so that its first guide load runs with no
			// network.
			Activity home = AppStart.open(new Intent(first, TBHomeScreen.class));
			AppStart.settle(2000, () -> false);
			assertTrue(home.findViewById(R.id.ls_article_error).isShown());
			home.findViewById(R.id.ls_all).performClick();
			home.findViewById(R.id.login_btn).performClick();
			Dialog login = ShadowDialog.getLatestDialog();
			assertNotNull(login.findViewById(R.id.subs_login));
			Subscription.getSubscriptionInstance().setLoggedInStatus(true);
			login.dismiss();
			AppStart.settle(1000, () -> false);
			// Logging in and dismissing the dialog brings no guide, so the error panel is still
			// shown.
			assertTrue(home.findViewById(R.id.ls_article_error).isShown());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void tabletPlaybackErrorRetriesTheSameSecondProviderEvent() throws Exception {
		Activity home = AppStart.start(true);
		Subscription.getSubscriptionInstance().setLoggedInStatus(true);
		ListView list = (ListView) home.findViewById(R.id.live_list);
		VideoView video = (VideoView) home.findViewById(R.id.videoView);
		// row 1: Northern Lions v Coast Sharks (5002), from the second provider
		list.performItemClick(list.getChildAt(1), 1, 0);
		// String.valueOf turns a null URI into "null", so the check can run before playback has
		// begun.
		AppStart.settle(10000, () -> String.valueOf(shadowOf(video).getVideoURIString()).contains("/5002/"));
		assertTrue(shadowOf(video).getVideoURIString().contains("/5002/"));
		// the page's 60 s refresh while the stream plays leaves the playing event to the retry
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertTrue(video.isPlaying());
		// The auto-refresh runs while the stream plays, and the retry below must still target the
		// event that was playing.
		assertEquals("Harbour City v River United", titleAfterAutoRefresh(home));

		FeedServer feeds = AppStart.feeds();
		int before = feeds.requests().size();
		home.sendBroadcast(new Intent("ptv.videoplayer.playbackerror"));
		// The retry makes more than one request, so the wait is for at least two new ones.
		AppStart.settle(10000, () -> feeds.requests().size() > before + 1);
		String retried = String.join(" ", feeds.requests().subList(before, feeds.requests().size()));
		// The retry asks for event 5002 under the second provider's partner path and sends no
		// currentEventId, so the refreshed page did not replace the playing event.
		assertTrue(retried, retried.contains("/partner/android_Asia_Extra/") && retried.contains("/eventId/5002"));
		assertFalse(retried, retried.contains("currentEventId"));
	}

	/** Refreshes the Live page from a guide that lists these programmes. */
	private static void refreshWithGuide(Activity home, String programmes) throws Exception {
		LocalServer guide = new LocalServer();
		// The reply key must match the path the page requests exactly, built from the locale and
		// the device's time zone, or the server finds no reply.
		guide.replies.put("/feeds/epg.json/locale/" + AppConfig.appLocale.locale_param + "/timezoneOffset/"
				+ Utils.getDeviceTimezone(), "{\"programs\":[" + programmes + "]}");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(guide.port()));
		// Cleared so the refresh fetches the new guide and does not reuse a cached one.
		CacheManager.getInstance().getCachedTable().clear();
		try {
			home.findViewById(R.id.refresh).performClick();
			// The first hit shows the guide was requested, and the extra 500 ms lets its answer
			// reach the views.
			AppStart.settle(10000, () -> guide.hits > 0);
			AppStart.settle(500, () -> false);
		} finally {
			System.setProperty("http.proxyPort", port);
			guide.stop();
		}
	}

	/**
	 * Builds one guide entry whose start is the current time in Unix seconds, marked live and
	 * watchable, so it counts as on now.
	 */
	private static String programme(String id, String description) {
		return "{\"eventId\":\"" + id + "\",\"title\":\"Pro Rugby Championship\",\"description\":\"" + description
				+ "\",\"synopsis\":\"Rugby\",\"provider\":\"Perform\",\"isLive\":\"true\",\"isWatchLive\":\"true\","
				+ "\"utcDateTimeUnixTimeStamp\":\"" + System.currentTimeMillis() / 1000 + "\"}";
	}

	private static void tap(View view, long time) {
		// A down at (5, 5) and an up 20 ms later make one short tap at the given time.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
