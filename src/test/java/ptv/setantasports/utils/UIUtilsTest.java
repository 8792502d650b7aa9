/*
 * Checks that a progress dialog asked to show and then dismissed before the main looper runs ends
 * up not showing. The dialog is read from the static mPgDialog field of UIUtils by reflection.
 */
package ptv.setantasports.utils;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIUtilsTest {

	@Test
	public void dismissBeforeTheQueuedShowClosesTheDialog() throws Exception {
		// no dialog shown before, as on the app's first progress dialog
		Field shown = UIUtils.class.getDeclaredField("mPgDialog");
		shown.setAccessible(true);
		// The static field is set to null first, since it keeps its value between tests.
		shown.set(null, null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		UIUtils.showProgressBar(activity, "Loading");
		UIUtils.dismissProgressBar();
		// Idling runs whatever both calls posted, so the check sees the state after both have
		// taken effect; if showProgressBar left the field null, isShowing throws.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((Dialog) shown.get(null)).isShowing());
	}
}
