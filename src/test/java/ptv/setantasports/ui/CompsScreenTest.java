/*
 * Tests the competitions page on both layouts. On a phone the list first shows every competition,
 * and a sport chosen in the strip narrows it and logs a tracker action. On a tablet, picking a
 * competition fills its detail sections, including the error views for empty live and replay data,
 * requests live data for that league, and plays a highlight only after the log-in the tap asked
 * for.
 */
package ptv.setantasports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ptv.AppStart;
import ptv.setantasports.as.R;

@RunWith(RobolectricTestRunner.class)
public class CompsScreenTest {

	@Test
	public void phoneListFiltersBySport() throws Exception {
		Activity home = AppStart.start(false);
		home.findViewById(R.id.commonFooter).findViewById(R.id.comps).performClick();
		ListView list = (ListView) home.findViewById(R.id.comps_list);
		// The list adapter is set only once the competitions feed has been parsed, so its presence
		// marks the data as loaded.
		AppStart.settle(5000, () -> list.getAdapter() != null);
		// Under the All filter the fixture feed gives seven competitions.
		assertEquals(7, list.getAdapter().getCount());

		// the strip's item id is the sport's index: 0 All, 1 Football, 2 Rugby, 3 Tennis
		home.findViewById(R.id.subheader_comps).findViewById(2).performClick();
		// Rugby, strip index 2, leaves two competitions, and the first row is Pro Rugby
		// Championship.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Pro Rugby Championship", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cmps_txt)).getText());
		assertTrue(AppStart.logged("Tracker", "action=Rugby"));
	}

	@Test
	public void tabletDetailShowsSectionsAndPlaysAfterLogIn() throws Exception {
		Activity home = AppStart.start(true);
		home.findViewById(R.id.tabHeader).findViewById(R.id.comps).performClick();
		GridView comps = (GridView) home.findViewById(R.id.comp_gridview);
		AppStart.settle(5000, () -> comps.getAdapter() != null);
		// Masters Tour: one highlight, no live programme, no replay
		comps.performItemClick(null, 6, 6);
		TextView noLive = (TextView) home.findViewById(R.id.live_pager_err);
		AppStart.settle(5000, () -> noLive.isShown());
		assertEquals(home.getString(R.string.data_unavailable), noLive.getText().toString());
		// With no replay either, the catch-up section shows its error view as well.
		assertTrue(home.findViewById(R.id.catchup_pager_err).isShown());
		// The live section asks for live programmes filtered by this competition's league code,
		// mt.
		assertTrue(AppStart.feeds().requests().toString().contains("/islive/true/league/mt"));
		// a log-in that no tile of this page asked for plays nothing here
		AppStart.logInUnasked(home);

		// The highlights grid is looked up inside its pager, because other pagers hold a grid with
		// the same id.
		GridView highlights = (GridView) home.findViewById(R.id.highlights_pager).findViewById(R.id.gridView1);
		highlights.performItemClick(null, 0, 0);
		Dialog logIn = ShadowDialog.getLatestDialog();
		assertTrue(logIn.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
		// The link plays only after the log-in that this highlight asked for; v110 is the
		// highlight's video id.
		assertTrue(AppStart.playAfterLogIn(home, logIn).get("hi").endsWith("/v110/hi.mp4"));
	}
}
