/*
 * Works as a manual launcher rather than a check. AppStart.start opens the splash screen and then
 * the home screen for the chosen device type. show() saves a screenshot of each and prints its
 * visible texts. Boolean.getBoolean reads the "tablet" system property, so when the property is
 * absent the phone layout is used.
 */
package ptv.launch;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ptv.AppStart;

/**
 * Starts the app under Robolectric (the host) against the feed stand-in: splash screen, then the
 * home screen it opens. Writes a screenshot of each to target/screens/ and prints their texts.
 * Not part of the test run: mvn test -Dtest=AppLauncher [-Dtablet=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		boolean tablet = Boolean.getBoolean("tablet");
		String device = tablet ? "tablet" : "phone";
		Activity home = AppStart.start(tablet);
		// The 1 and 2 in the names make the two screenshot files sort in the order the screens
		// appeared.
		show(AppStart.Launched.splash, device + "-1-splash");
		show(home, device + "-2-home");
	}

	private static void show(Activity activity, String name) throws Exception {
		System.out.println(name + " (" + activity.getClass().getSimpleName() + ") -> "
				+ AppStart.screenshot(activity, name));
		// The texts are gathered from the whole decor view into a new StringBuilder and printed on
		// one indented line.
		System.out.println("  " + AppStart.texts(activity.getWindow().getDecorView(), new StringBuilder()));
	}
}
