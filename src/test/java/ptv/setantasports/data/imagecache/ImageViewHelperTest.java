/*
 * Starts the tablet app through AppStart, opens the catch-up tab and follows the teaser images in
 * its paged grid. The first tile must show FIRST from ImageCache, and AppStart.feeds() must have
 * recorded a request for it. A swipe forward must load FIFTH on the second page; a swipe back must
 * show FIRST again as the same Bitmap object. AppStart.settle repeats a condition until it holds
 * or the time limit passes. swipe() sends a hand-made drag and then steps the pager's scroll.
 */
package ptv.setantasports.data.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ptv.AppStart;
import ptv.setantasports.as.R;

@RunWith(RobolectricTestRunner.class)
public class ImageViewHelperTest {

	private static final String FIRST = "http://as.streamsite.example/img/catchup/v101.jpg";
	private static final String FIFTH = "http://as.streamsite.example/img/catchup/v109.jpg";

	@Test
	public void tabletTeasersLoadOnceAndShowAgainFromCache() throws Exception {
		Activity home = AppStart.start(true);
		home.findViewById(R.id.tabHeader).findViewById(R.id.catchup).performClick();
		View replays = home.findViewById(R.id.catchup_pager);
		// Waits up to 5000 ms for the tile to show the cached bitmap, since the image is fetched
		// and decoded off the test thread.
		AppStart.settle(5000, () -> shows(replays, FIRST));
		assertTrue(AppStart.feeds().requests().contains(FIRST));
		Bitmap first = ImageCache.getInstance().get(FIRST);

		// four tiles a page: the fifth replay is alone on the second page
		View pager = replays.findViewById(R.id.pager);
		swipe(pager, true);
		AppStart.settle(5000, () -> shows(replays, FIFTH));
		assertTrue(AppStart.feeds().requests().contains(FIFTH));
		// The decoded FIFTH bitmap is expected to be 64 px wide.
		assertEquals(64, ImageCache.getInstance().get(FIFTH).getWidth());

		swipe(pager, false);
		AppStart.settle(5000, () -> shows(replays, FIRST));
		// the same bitmap: not fetched and decoded again
		assertSame(first, ImageCache.getInstance().get(FIRST));
	}

	/** Whether the grid's first tile shows the cached image of the url. */
	private static boolean shows(View grid, String url) {
		Bitmap cached = ImageCache.getInstance().get(url);
		Drawable shown = ((ImageView) grid.findViewById(R.id.article_img)).getDrawable();
		// Compares by identity, so a bitmap decoded again would not count as shown from the cache.
		return cached != null && shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == cached;
	}

	/** Drags the pager most of its width and runs its scroll to the end, as drawing frames would. */
	private static void swipe(View pager, boolean forward) throws Exception {
		// The drag starts at 90% of the width going forward, or 10% going back, and moves a tenth
		// of the width per event. With a width of 1000 it runs down at 900, then moves to 800
		// through 200, then up at 100.
		float w = pager.getWidth(), y = pager.getHeight() / 2f, x = forward ? w * 0.9f : w * 0.1f;
		float step = (forward ? -w : w) * 0.1f;
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			// 16 ms between events, about one frame, gives the drag a duration, so the pager sees
			// a real fling speed and distance.
			SystemClock.sleep(16);
			pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
					i < 8 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + step * i, y, 0));
		}
		// Each poll advances the scroller, as drawing would. The scroll is done when scrollX is a
		// whole multiple of the width, that is, when it rests on a page.
		AppStart.settle(3000, () -> {
			pager.computeScroll();
			return pager.getScrollX() % pager.getWidth() == 0;
		});
	}
}
