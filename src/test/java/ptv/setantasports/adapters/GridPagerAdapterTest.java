/*
 * Checks GridPagerAdapter cells. The first item's teaser is already in ImageCache, so its cell
 * must show that exact Bitmap. The same cell is then handed back as convertView for the second
 * item, which has no type, no teaser and only an episode. The recycled cell must be returned as is
 * and show the second item's own values: its episode in league_match, with both comps images
 * visible. Nothing from the first item may carry over.
 */
package ptv.setantasports.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.data.imagecache.ImageCache;
import ptv.setantasports.models.CatchUpItem;

@RunWith(RobolectricTestRunner.class)
public class GridPagerAdapterTest {

	@Test
	public void recycledCellShowsTheNextItemsOwnValues() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The bitmap is cached under the full teaser URL. The assertSame below expects the adapter
		// to look it up under that key even though a different prefix is set here.
		AppConfig.IMAGE_URL_PREFIX = "http://as.streamsite.example";
		String teaser = "https://img.streamsite.example/v101.jpg";
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ImageCache.getInstance().put(teaser, bitmap);
		CatchUpItem replay = new CatchUpItem();
		replay.type = "replay";
		replay.teaserImage = teaser;
		// no timestamp and no type; an episode but no description
		CatchUpItem other = new CatchUpItem();
		other.episode = "Round 12";
		GridPagerAdapter adapter = new GridPagerAdapter(activity);
		adapter.setDataSource(new ArrayList<CatchUpItem>(Arrays.asList(replay, other)));
		FrameLayout parent = new FrameLayout(activity);

		View cell = adapter.getView(0, null, parent);
		assertSame(bitmap, ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.article_img)).getDrawable()).getBitmap());

		// Passing the cell as convertView must return that same view, filled for item 1.
		assertSame(cell, adapter.getView(1, cell, parent));
		assertEquals("Round 12", ((TextView) cell.findViewById(R.id.league_match)).getText().toString());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.comps_plus_img).getVisibility());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.comps_s_img).getVisibility());
	}
}
