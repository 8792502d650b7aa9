/*
 * Drives the schedule page, whose date strip has one chip per day and whose list shows the chosen
 * day's programmes. Choosing a day refills the list and logs a tracker action, while days without
 * programmes stay disabled and grey. The Live filter fetches a live-only guide and disables days
 * with nothing live, and All restores them. A guide with no live programmes disables all 14 days
 * and shows the error text. openSchedule must run first, since it waits for the list and returns
 * the strip the tests read.
 */
package ptv.setantasports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ptv.AppStart;
import ptv.lib.LocalServer;
import ptv.lib.cache.CacheManager;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class ScheduleScreenTest {

	@Test
	public void choosingADayListsItsProgrammes() throws Exception {
		Activity home = AppStart.start(true);
		ViewGroup strip = openSchedule(home);
		ListView list = (ListView) home.findViewById(R.id.schedule_listview);
		// The first chip reads "Today", and the month header starts with the current month's name.
		assertEquals("Today", day(strip, 0).getText().toString());
		assertTrue(((TextView) home.findViewById(R.id.schedule_month)).getText().toString()
				.startsWith(new SimpleDateFormat("MMMM").format(new Date())));

		strip.getChildAt(1).performClick();
		AppStart.settle(500, () -> false);
		String shown = AppStart.texts(list, new StringBuilder()).toString();
		assertTrue(shown, shown.contains("Masters Tour") && shown.contains("Super League | Round 13"));
		// 86400000 ms is one day, so this is tomorrow's weekday and day number, chip 1. The space
		// after it keeps a day such as 2 from matching the start of 21.
		String tomorrow = new SimpleDateFormat("EEEE d").format(new Date(System.currentTimeMillis() + 86400000L));
		assertTrue(AppStart.logged("Tracker", "action=" + tomorrow + " "));
		// day 4 has no programme: it stays disabled and grey after another day was chosen
		assertFalse(strip.getChildAt(4).isEnabled());
		// The disabled day's text uses the platform's darker_gray.
		assertEquals(home.getResources().getColor(android.R.color.darker_gray), day(strip, 4).getCurrentTextColor());
	}

	@Test
	public void liveFilterFetchesLiveProgrammesOnly() throws Exception {
		Activity home = AppStart.start(false);
		ViewGroup strip = openSchedule(home);
		ListView list = (ListView) home.findViewById(R.id.schedule_listview);
		assertTrue(strip.getChildAt(1).isEnabled());

		int before = AppStart.feeds().requests().size();
		// The first request after Live ends in /islive/true. Tomorrow has nothing live in the
		// fixture guide, so its chip becomes disabled.
		home.findViewById(R.id.schedule_live).performClick();
		AppStart.settle(10000, () -> !strip.getChildAt(1).isEnabled());
		assertTrue(AppStart.feeds().requests().get(before).endsWith("/islive/true"));
		assertFalse(strip.getChildAt(1).isEnabled());

		// a watchable live programme asks a logged-out user to log in
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Row 0 is live and watchable, so a logged-out tap opens the log-in dialog.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.subs_login));
		ShadowDialog.getLatestDialog().dismiss();

		// back to all events (the feed fetched a moment ago comes from the cache)
		home.findViewById(R.id.schedule_all).performClick();
		AppStart.settle(10000, () -> strip.getChildAt(1).isEnabled());
		assertTrue(strip.getChildAt(1).isEnabled());
	}

	@Test
	public void liveFilterWithNothingLiveDisablesEveryDay() throws Exception {
		Activity home = AppStart.start(false);
		ViewGroup strip = openSchedule(home);
		LocalServer guide = new LocalServer();
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < 14; i++) {
			// Builds 14 date entries from today to 13 days ahead in dd-MM-yyyy, each with no
			// programme.
			days.append(i == 0 ? "{\"date\":\"" : ",{\"date\":\"")
					.append(LocalDate.now().plusDays(i).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))).append("\"}");
		}
		// The live request path carries days/14 and islive/true, which this key must match
		// exactly.
		guide.replies.put("/feeds/epg.json/locale/" + AppConfig.appLocale.locale_param + "/days/14/timezoneOffset/"
				+ Utils.getDeviceTimezone() + "/islive/true", "{\"dateDetails\":[" + days + "],\"programs\":[]}");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(guide.port()));
		// the cache's database outlives a test, and an earlier test may have cached a live guide
		CacheManager.getInstance().getCachedTable().clear();
		try {
			home.findViewById(R.id.schedule_live).performClick();
			// Waits until chip 0 is disabled, then gives 500 ms more so the other chips and the
			// error text are updated too.
			AppStart.settle(10000, () -> !strip.getChildAt(0).isEnabled());
			AppStart.settle(500, () -> false);
		} finally {
			System.setProperty("http.proxyPort", port);
			guide.stop();
		}
		// All 14 days are disabled, the error text shows, and no log-in dialog is open.
		assertEquals(14, strip.getChildCount());
		for (int i = 0; i < 14; i++) {
			assertFalse(strip.getChildAt(i).isEnabled());
		}
		View page = (View) home.findViewById(R.id.schedule_listview_layout).getParent();
		assertEquals("Program not available", ((TextView) page.findViewById(R.id.txt_error)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// All brings the days back and shows the list again in place of the error.
		home.findViewById(R.id.schedule_all).performClick();
		AppStart.settle(10000, () -> strip.getChildAt(0).isEnabled());
		assertTrue(page.findViewById(R.id.schedule_listview).isShown());
	}

	/** Opens the schedule page, waits for its programmes and returns the date strip. */
	private static ViewGroup openSchedule(Activity home) throws Exception {
		home.findViewById(R.id.schedule).performClick();
		ListView list = (ListView) home.findViewById(R.id.schedule_listview);
		// The strip is read only after the list has programmes, so its chips exist by then.
		AppStart.settle(10000, () -> list.getCount() > 0);
		// The date strip is the scrollcontainer inside the schedule sub-header.
		return (ViewGroup) home.findViewById(R.id.schedule_subheader).findViewById(R.id.scrollcontainer);
	}

	private static TextView day(ViewGroup strip, int i) {
		// Each chip shows its date label in its textView1.
		return (TextView) strip.getChildAt(i).findViewById(R.id.textView1);
	}
}
