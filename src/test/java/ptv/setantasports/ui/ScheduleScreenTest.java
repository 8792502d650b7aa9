package ptv.setantasports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ptv.AppStart;
import ptv.setantasports.as.R;

@RunWith(RobolectricTestRunner.class)
public class ScheduleScreenTest {

	@Test
	public void choosingADayListsItsProgrammes() throws Exception {
		Activity home = AppStart.start(true);
		ViewGroup strip = openSchedule(home);
		ListView list = (ListView) home.findViewById(R.id.schedule_listview);
		assertEquals("Today", day(strip, 0).getText().toString());
		assertTrue(((TextView) home.findViewById(R.id.schedule_month)).getText().toString()
				.startsWith(new SimpleDateFormat("MMMM").format(new Date())));

		strip.getChildAt(1).performClick();
		AppStart.settle(500, () -> false);
		String shown = AppStart.texts(list, new StringBuilder()).toString();
		assertTrue(shown, shown.contains("Masters Tour") && shown.contains("Super League | Round 13"));
		String tomorrow = new SimpleDateFormat("EEEE d").format(new Date(System.currentTimeMillis() + 86400000L));
		assertTrue(AppStart.logged("Tracker", "action=" + tomorrow + " "));
		// day 4 has no programme: it stays disabled and grey after another day was chosen
		assertFalse(strip.getChildAt(4).isEnabled());
		assertEquals(home.getResources().getColor(android.R.color.darker_gray), day(strip, 4).getCurrentTextColor());
	}

	@Test
	public void liveFilterFetchesLiveProgrammesOnly() throws Exception {
		Activity home = AppStart.start(false);
		ViewGroup strip = openSchedule(home);
		ListView list = (ListView) home.findViewById(R.id.schedule_listview);
		assertTrue(strip.getChildAt(1).isEnabled());

		int before = AppStart.feeds().requests().size();
		home.findViewById(R.id.schedule_live).performClick();
		AppStart.settle(10000, () -> !strip.getChildAt(1).isEnabled());
		assertTrue(AppStart.feeds().requests().get(before).endsWith("/islive/true"));
		assertFalse(strip.getChildAt(1).isEnabled());

		// a watchable live programme asks a logged-out user to log in
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.subs_login));
		ShadowDialog.getLatestDialog().dismiss();

		// back to all events (the feed fetched a moment ago comes from the cache)
		home.findViewById(R.id.schedule_all).performClick();
		AppStart.settle(10000, () -> strip.getChildAt(1).isEnabled());
		assertTrue(strip.getChildAt(1).isEnabled());
	}

	/** Opens the schedule page, waits for its programmes and returns the date strip. */
	private static ViewGroup openSchedule(Activity home) throws Exception {
		home.findViewById(R.id.schedule).performClick();
		ListView list = (ListView) home.findViewById(R.id.schedule_listview);
		AppStart.settle(10000, () -> list.getCount() > 0);
		return (ViewGroup) home.findViewById(R.id.schedule_subheader).findViewById(R.id.scrollcontainer);
	}

	private static TextView day(ViewGroup strip, int i) {
		return (TextView) strip.getChildAt(i).findViewById(R.id.textView1);
	}
}
