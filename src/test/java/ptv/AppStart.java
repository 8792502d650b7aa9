/*
 * Test host that starts the app under Robolectric the way the launcher would, with the app's HTTP
 * traffic sent to a local feed server. start resolves the launcher activity, waits for the splash
 * screen to open the next screen and returns that screen. settle drives the main looper while
 * background downloads finish, and the other helpers log in, inspect logs, capture screens and
 * collect visible text.
 */
package ptv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import feeds.FeedServer;
import ptv.customcontrols.mediaplayer.VideoLinks;
import ptv.customcontrols.mediaplayer.VideoPlayerFullScreen;
import ptv.lib.cache.CacheManager;
import ptv.setantasports.subscription.Subscription;

/**
 * The host's part of a start: Robolectric plays Android, the feed stand-in plays the servers.
 * Used by the launcher and by the tests.
 */
public final class AppStart {
	private static FeedServer sFeeds;

	private AppStart() {
	}

	/** Starts the feed stand-in once and sends every http request of the app to it. */
	public static synchronized FeedServer feeds() throws Exception {
		if (sFeeds == null) {
			// Port 0 lets the system choose a free port, which port() then reports.
			sFeeds = FeedServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(sFeeds.port()));
		}
		return sFeeds;
	}

	/**
	 * Starts the app as Android does, through the manifest's launcher intent, lets the splash
	 * screen's delay and downloads run and returns the home screen it opens.
	 */
	public static Activity start(boolean tablet) throws Exception {
		feeds();
		if (tablet) {
			// The qualifiers must be set before the activity is built, so that its resources
			// resolve for a large landscape screen.
			RuntimeEnvironment.setQualifiers("xlarge-land");
		}
		reopenCache();

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		// The first match is taken; found.get(0) throws when the manifest has no launcher
		// activity.
		launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		Launched.splash = splash;
		// A one-element array is used because the lambda may only capture effectively final
		// variables but must hand the intent out.
		final Intent[] next = new Intent[1];
		settle(20000, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		if (next[0] == null) {
			throw new IllegalStateException("the splash screen opened no screen");
		}
		Activity home = open(next[0]);
		// A condition that never holds runs the full 3 seconds, letting the home screen's
		// downloads finish.
		settle(3000, () -> false);
		return home;
	}

	/** As in a new process: the cache is opened afresh from its saved table on its next use. */
	public static void reopenCache() throws Exception {
		// getDeclaredField throws NoSuchFieldException if CacheManager has no static field of this
		// name.
		Field cache = CacheManager.class.getDeclaredField("mCacheManager");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	/**
	 * Logs in while the log-in dialog a play gate opened is shown, closes it and returns the
	 * links of the full-screen player the success broadcast starts; logs out again.
	 */
	public static VideoLinks playAfterLogIn(Activity home, Dialog logIn) throws Exception {
		// The finally block resets the status even when an assertion fails, so later tests start
		// logged out.
		Subscription.getSubscriptionInstance().setLoggedInStatus(true);
		try {
			logIn.dismiss();
			// peek leaves the intent queued for the getNextStartedActivity call below.
			settle(2000, () -> shadowOf(home).peekNextStartedActivity() != null);
			Intent play = shadowOf(home).getNextStartedActivity();
			assertEquals(VideoPlayerFullScreen.class.getName(), play.getComponent().getClassName());
			return play.getExtras().getParcelable("Links");
		} finally {
			Subscription.getSubscriptionInstance().setLoggedInStatus(false);
		}
	}

	/** Sends the log-in success broadcast while logged in, with no play asked for, and logs out again. */
	public static void logInUnasked(Activity home) throws Exception {
		Subscription.getSubscriptionInstance().setLoggedInStatus(true);
		try {
			home.sendBroadcast(new Intent("ptv.setantasports.subscription.success"));
			// There is no condition, so the looper simply runs for half a second.
			settle(500, () -> false);
		} finally {
			Subscription.getSubscriptionInstance().setLoggedInStatus(false);
		}
	}

	/** True when a line that the analytics stand-in logging under tag wrote contains part. */
	public static boolean logged(String tag, String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// This is a substring match, so part may be any fragment of a line.
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** Builds, starts and shows the activity an intent names. */
	public static Activity open(Intent intent) throws Exception {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
		return controller.setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/**
	 * Runs the main looper, with its clock, while background downloads go on, until the
	 * condition holds or the time (ms of real time) runs out.
	 */
	public static void settle(long ms, BooleanSupplier done) throws InterruptedException {
		// Each round advances the main looper 100 ms, runs what is due and sleeps 20 ms of real
		// time so worker threads can progress; settle(500, ...) therefore gives at most about 25
		// rounds. A zero or negative ms runs no rounds.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
	}

	/** Draws what the activity shows into target/screens/name.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, which a view that has not been laid out
		// has, so each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// The path is relative to the working directory; mkdirs creates target/screens when it is
		// missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The texts of the visible text views below a view, in layout order. */
	public static StringBuilder texts(View view, StringBuilder out) {
		// GONE and INVISIBLE views hide their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Example: visible views reading "Home" and then "Live" give "Home | Live | ", with a
			// trailing separator.
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
		return out;
	}

	/** What the last start showed first. */
	public static final class Launched {
		/**
		 * Set by start so that callers can inspect the splash screen after it has handed over.
		 */
		public static Activity splash;
	}
}
