/*
 * Checks ScheduleScreenAdapter rows when a row is recycled. The first item's provider leaves
 * s_imageView INVISIBLE. When the same row is handed back as convertView for the second item, the
 * adapter must return it unchanged and set s_imageView VISIBLE for that item's provider. The row
 * must also show the second item's episode, so state from the first row cannot leak into the
 * second.
 */
package ptv.setantasports.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ptv.setantasports.as.R;
import ptv.setantasports.models.EPGItem;

@RunWith(RobolectricTestRunner.class)
public class ScheduleScreenAdapterTest {

	@Test
	public void recycledRowShowsTheNextItemsOwnValues() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EPGItem perform = new EPGItem();
		perform.provider = "Perform";
		perform.episode = "Round 5";
		EPGItem setanta = new EPGItem();
		setanta.provider = "Setanta";
		// The description is empty but not null; with an episode set, teama_v_teamb is expected to
		// show the episode.
		setanta.description = "";
		setanta.episode = "Round 12";
		ScheduleScreenAdapter adapter = new ScheduleScreenAdapter(activity);
		adapter.setDataSource(new ArrayList<EPGItem>(Arrays.asList(perform, setanta)));
		FrameLayout parent = new FrameLayout(activity);

		View row = adapter.getView(0, null, parent);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.s_imageView).getVisibility());

		assertSame(row, adapter.getView(1, row, parent));
		assertEquals(View.VISIBLE, row.findViewById(R.id.s_imageView).getVisibility());
		assertEquals("Round 12", ((TextView) row.findViewById(R.id.teama_v_teamb)).getText().toString());
	}
}
