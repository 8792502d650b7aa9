/*
 * Builds PagerGrid in code, so no layout attributes are given, and checks its default sizes. It
 * then gives the grid a page index, a six-item list and an adapter that implements GridSource. The
 * grid is expected to split the list into pages, hand the current page to setPageSource and put
 * one dot per page in page_layout. The main looper is idled after each change so that posted work
 * runs. A second, shorter list then checks that the page count, the dot count and the shown page
 * follow the new data.
 */
package ptv.customcontrols.pagergrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ptv.setantasports.as.R;

@RunWith(RobolectricTestRunner.class)
public class PagerGridTest {

	@Test
	public void codeMadeGridOpensOnTheChosenPageAndFollowsNewData() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PagerGrid grid = new PagerGrid(activity);
		activity.setContentView(grid);
		ViewPager pager = (ViewPager) grid.findViewById(R.id.pager);
		LinearLayout dots = (LinearLayout) grid.findViewById(R.id.page_layout);
		float density = activity.getResources().getDisplayMetrics().density;
		// The declared defaults: 190dp pager, 10dp dots
		assertEquals((int) (190 * density), pager.getLayoutParams().height);

		Pages adapter = new Pages();
		// The page is chosen before any data or adapter exists; the grid is expected to open on it
		// once both arrive.
		grid.setcurrentpage(1);
		grid.setDatasource(new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e", "f")));
		grid.setPageAdapter(adapter);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, pager.getCurrentItem());
		// Six items shown as three dots means two items a page, so page 1 covers indexes 2 and 3,
		// which are "c" and "d".
		assertEquals(Arrays.asList("c", "d"), adapter.page);
		assertEquals(3, dots.getChildCount());
		assertEquals((int) (10 * density), dots.getChildAt(0).getLayoutParams().width);

		// New data with fewer pages: the grid shows the new page 1, one dot a page
		grid.setDatasource(new ArrayList<String>(Arrays.asList("g", "h", "i", "j")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Arrays.asList("i", "j"), adapter.page);
		assertEquals(2, dots.getChildCount());
	}

	/** A grid adapter that shows the page PagerGrid hands it. */
	private static class Pages extends BaseAdapter implements GridSource {
		/**
		 * The last list PagerGrid handed over. It is null until setPageSource is first called, so
		 * getCount would throw if asked before then.
		 */
		ArrayList<?> page;

		@Override
		public void setPageSource(ArrayList<?> data) {
			// Keeps the list as given; the assertions compare it with the expected page by equals.
			page = data;
		}

		@Override
		public int getCount() {
			return page.size();
		}

		@Override
		public Object getItem(int position) {
			return page.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Makes a fresh TextView on every call and ignores convertView; the tests only read
			// the page list, not the views.
			TextView text = new TextView(parent.getContext());
			text.setText(String.valueOf(page.get(position)));
			return text;
		}
	}
}
