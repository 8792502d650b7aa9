/*
 * Drives subscription log-in and log-out through the app started by AppStart. The first test
 * checks that an empty form gives the username toast. A filled form must end with the error
 * dialog, with no progress dialog left showing, the form still open and the user not logged in.
 * The second test logs a user in by hand, then logs out from settings: the encrypted preferences
 * must be cleared and the buttons switched. The third stores credentials before start: the silent
 * log-in must run from the splash screen, start nothing more, show only progress dialogs and leave
 * the user logged out.
 */
package ptv.setantasports.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ptv.AppStart;
import ptv.setantasports.as.R;
import ptv.setantasports.ui.PHHomeScreen;
import ptv.setantasports.utils.SecurityUtils;
import ptv.setantasports.utils.Utils;

/**
 * The log-in server's addresses are withheld, so every log-in ends in the error path.
 */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {

	@Test
	public void logInFromThePlayGateEndsWithTheErrorDialog() throws Exception {
		Activity home = AppStart.start(true);
		home.findViewById(R.id.login_btn).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.subs_login).performClick();
		// With both fields empty, the click must stop at the username_empty toast.
		assertEquals(home.getString(R.string.username_empty), ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.username)).setText("new@user.example");
		((EditText) form.findViewById(R.id.userpassword)).setText("secret");
		form.findViewById(R.id.subs_login).performClick();
		// The exact class check excludes subclasses such as ProgressDialog, so the wait ends only
		// when the plain error dialog is the latest one.
		AppStart.settle(5000, () -> ShadowDialog.getLatestDialog().getClass() == AlertDialog.class);

		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.subscription_defult_error), shadowOf(error).getMessage());
		assertTrue(error.isShowing());
		// Every progress dialog shown during the attempt must be dismissed by the time the error
		// dialog appears.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());
		}
		assertTrue(form.isShowing());
		assertFalse(Subscription.getSubscriptionInstance().isLoggedIn());
	}

	@Test
	public void logOutClearsTheCredentialsAndShowsTheForm() throws Exception {
		Activity home = AppStart.start(false);
		Subscription sub = Subscription.getSubscriptionInstance();
		// The logged-in state is set directly, and encrypted credentials are saved under "userkey"
		// and "userpwd", so settings has an account to show and log out of.
		sub.setLoggedInStatus(true);
		sub.setmUsername("member@user.example");
		Utils.saveUserPreference("userkey", SecurityUtils.encryptLogin("member@user.example"), home);
		Utils.saveUserPreference("userpwd", SecurityUtils.encryptLogin("secret"), home);
		home.findViewById(R.id.settings).performClick();
		ListView rows = (ListView) home.findViewById(R.id.settings_list);
		// A click on the second settings row (position 1, id 1) is expected to open the log-out
		// view with the stored email.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// The condition never holds, so this simply runs 500 ms of pending work.
		AppStart.settle(500, () -> false);
		assertEquals("member@user.example", ((TextView) home.findViewById(R.id.logout_emailid)).getText().toString());

		home.findViewById(R.id.subs_logout).performClick();
		assertTrue(home.findViewById(R.id.subs_login).isShown());
		assertFalse(home.findViewById(R.id.subs_logout).isShown());
		assertFalse(Subscription.getSubscriptionInstance().isLoggedIn());
		// Log-out is expected to store empty strings for both keys.
		assertEquals("", Utils.getUserPreference("userkey", home));
		assertEquals("", Utils.getUserPreference("userpwd", home));
	}

	@Test
	public void storedCredentialsLogInSilentlyAndHomeOpensOnce() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Credentials are saved before start, so the splash screen finds them on its first run.
		Utils.saveUserPreference("userkey", SecurityUtils.encryptLogin("member@user.example"), app);
		Utils.saveUserPreference("userpwd", SecurityUtils.encryptLogin("secret"), app);
		Activity home = AppStart.start(false);

		assertTrue(home instanceof PHHomeScreen);
		// The static context SingleSignOn keeps must be the splash activity, which shows the
		// silent log-in ran from there.
		assertSame(AppStart.Launched.splash, logInContext());
		// No start is left queued on the splash, so the silent log-in opened no second home
		// screen.
		assertNull(shadowOf(AppStart.Launched.splash).getNextStartedActivity());
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertTrue(shown instanceof ProgressDialog);
		}
		assertFalse(Subscription.getSubscriptionInstance().isLoggedIn());
	}

	/** The screen SingleSignOn last logged in from. */
	private static Object logInContext() throws Exception {
		// mContext is read by reflection; it is static, so get takes null for the instance.
		Field context = SingleSignOn.class.getDeclaredField("mContext");
		context.setAccessible(true);
		return context.get(null);
	}
}
