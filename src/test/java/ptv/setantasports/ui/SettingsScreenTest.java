/*
 * Drives the settings screens under Robolectric and checks where each tap leads. The phone test
 * opens the settings list through tap for every row in turn. It checks the pager page, the started
 * intent, the toast, or the web page with its progress dialog and error text. The tablet tests
 * click FAQ rows and check the loaded page and which row's text is highlighted. page reaches
 * fragments through the activity's private fragment list, chosen unwraps the chooser intent, and
 * logged requires each page-viewed event under both the Tracker and ADMS_Measurement log tags.
 */
package ptv.setantasports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ptv.AppStart;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	@Test
	public void phoneSettingsRowsOpenTheirPages() throws Exception {
		Activity home = AppStart.start(false);
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		home.findViewById(R.id.settings).performClick();
		// Clearing here drops whatever start-up and the first settings click logged, so the logged
		// checks at the end only pass on events from the taps below.
		ShadowLog.clear();

		tap(home, 0);
		assertEquals(8, pager.getCurrentItem());
		// Row 0 shows pager page 8; its subscribe button starts a chooser whose wrapped intent
		// must carry the subscribe URL as its data.
		page(home, 8).findViewById(R.id.activate_subscribe).performClick();
		assertEquals(AppConfig.appLocale.subscribeurl, chosen(home).getDataString());
		home.onBackPressed();
		tap(home, 1);
		assertEquals(9, pager.getCurrentItem());
		home.onBackPressed();
		tap(home, 2);
		assertEquals(AppConfig.appLocale.shareappurl, chosen(home).getStringExtra(Intent.EXTRA_TEXT));
		tap(home, 3);
		assertEquals("market://details?id=" + home.getPackageName(),
				shadowOf(home).getNextStartedActivity().getDataString());
		// With checkActivities(true), Robolectric throws ActivityNotFoundException when no
		// registered activity resolves a started intent, so the second tap on row 3 finds no
		// handler for the market link and must end in the toast instead.
		shadowOf(home.getApplication()).checkActivities(true);
		tap(home, 3);
		assertEquals("Unable to open this application at the moment", ShadowToast.getTextOfLatestToast());

		// Rows 4 to 6 use urls[row - 4], each a format string filled with the locale, so row 5
		// checks TERMS_AND_CONDITIONS_URL; all three open the web page at pager index 7.
		String[] urls = {Utils.CONTACT_US_URL, Utils.TERMS_AND_CONDITIONS_URL, Utils.PRIVACY_POLICY_URL};
		for (int row = 4; row < 7; row++) {
			tap(home, row);
			assertEquals(7, pager.getCurrentItem());
			WebView web = (WebView) page(home, 7).findViewById(R.id.settings_detail_webview);
			String url = String.format(urls[row - 4], AppConfig.appLocale.locale);
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			// Rows 4 and 5 finish loading, which must hide the dialog and show the web view; row 6
			// instead fails with -2, WebViewClient.ERROR_HOST_LOOKUP, which must hide both and
			// show the data_unavailable text.
			if (row < 6) {
				shadowOf(web).getWebViewClient().onPageFinished(web, url);
				AppStart.settle(200, () -> false);
				assertFalse(progress.isShowing());
				assertTrue(web.isShown());
			} else {
				shadowOf(web).getWebViewClient().onReceivedError(web, -2, "", url);
				AppStart.settle(200, () -> false);
				assertFalse(progress.isShowing());
				assertEquals(home.getString(R.string.data_unavailable),
						((TextView) page(home, 7).findViewById(R.id.txt_error)).getText().toString());
				assertFalse(web.isShown());
			}
			home.onBackPressed();
		}
		// Every settings row must have logged its name without spaces plus PageViewed, so a row
		// titled "Contact Us" would need ContactUsPageViewed under both tags.
		for (String row : Utils.getSettingsArrayList()) {
			logged(row.replaceAll(" ", "") + "PageViewed");
		}
	}

	@Test
	public void tabletFaqPageShowsTheTappedPage() throws Exception {
		// true starts the tablet home; there the FAQ list is on pager page 5, with one row per FAQ
		// key in the order of getFAQsKeysArray.
		Activity home = AppStart.start(true);
		home.findViewById(R.id.faqs).performClick();
		AppStart.settle(200, () -> false);
		ShadowLog.clear();
		View faq = page(home, 5);
		ListView list = (ListView) faq.findViewById(R.id.settings_list);
		assertEquals(Utils.getFAQsKeysArray().size(), list.getCount());
		String title = Utils.getFAQsKeysArray().get(0);
		assertEquals(title, ((TextView) list.getChildAt(0).findViewById(R.id.settings_textview)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		AppStart.settle(200, () -> false);
		WebView web = (WebView) faq.findViewById(R.id.settings_tablet_webView);
		// The first key's page address comes from the FAQ map, formatted with the locale like the
		// settings URLs.
		String url = String.format(Utils.getFAQsHashMap().get(title), AppConfig.appLocale.locale);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		AppStart.settle(200, () -> false);
		assertFalse(progress.isShowing());
		assertTrue(web.isShown());
		// The same row is clicked again so a fresh load starts before the error is sent.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppStart.settle(200, () -> false);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "", url);
		AppStart.settle(200, () -> false);
		// the page-finished call that follows a failed load leaves the message up
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		AppStart.settle(200, () -> false);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(faq.findViewById(R.id.errorsection).isShown());
		assertFalse(web.isShown());
		// Only the tapped FAQ's event is checked: the title without spaces plus PageViewed.
		logged(title.replaceAll(" ", "") + "PageViewed");
	}

	@Test
	public void tabletFaqHighlightMovesBetweenRowsOfAScrolledList() throws Exception {
		// more FAQ pages than the list shows at once
		for (int i = 1; i < 30; i++) {
			// The 29 extra entries go into the static map the FAQ list reads, and the finally
			// removes them again even when an assertion fails, so the map is left holding only its
			// own entries.
			Utils.getFAQsHashMap().put("FAQ " + i, "http://%s.streamco.example/ios/faqs/" + i);
		}
		try {
			Activity home = AppStart.start(true);
			home.findViewById(R.id.faqs).performClick();
			AppStart.settle(200, () -> false);
			ListView list = (ListView) page(home, 5).findViewById(R.id.settings_list);
			// Selecting position 29 scrolls toward the end; first > 1 confirms the list scrolled,
			// so child indexes (position minus first) no longer equal positions.
			list.setSelection(29);
			AppStart.settle(200, () -> false);
			int first = list.getFirstVisiblePosition();
			int last = list.getLastVisiblePosition();
			assertTrue(first > 1);
			// With first 20 and last 29, for example, the clicks hit child 8 at position 28 and
			// then child 9 at position 29; afterwards the earlier row must be back to white text
			// and only the last clicked one black.
			list.performItemClick(list.getChildAt(last - 1 - first), last - 1, 0);
			list.performItemClick(list.getChildAt(last - first), last, 0);
			assertEquals(Color.WHITE, rowText(list, last - 1 - first).getCurrentTextColor());
			assertEquals(Color.BLACK, rowText(list, last - first).getCurrentTextColor());
		} finally {
			for (int i = 1; i < 30; i++) {
				Utils.getFAQsHashMap().remove("FAQ " + i);
			}
		}
	}

	/**
	 * child counts among the row views now on screen, not adapter positions.
	 */
	private static TextView rowText(ListView list, int child) {
		return (TextView) list.getChildAt(child).findViewById(R.id.settings_textview);
	}

	/**
	 * Each call clicks the settings button first, since the previous tap may have left another
	 * page showing, then clicks row on the list in pager page 4, passing row as both position and
	 * id.
	 */
	private static void tap(Activity home, int row) throws Exception {
		home.findViewById(R.id.settings).performClick();
		AppStart.settle(200, () -> false);
		ListView list = (ListView) page(home, 4).findViewById(R.id.settings_list);
		list.performItemClick(list.getChildAt(row), row, row);
		AppStart.settle(200, () -> false);
	}

	/** The view of the home screen's page at a pager index. */
	@SuppressWarnings("unchecked")
	private static View page(Activity home, int index) throws Exception {
		// getDeclaredField only looks at the activity's own class, so mFragmentList must be
		// declared on the concrete home screen class itself, not inherited, or this throws
		// NoSuchFieldException.
		Field pages = home.getClass().getDeclaredField("mFragmentList");
		pages.setAccessible(true);
		return ((List<Fragment>) pages.get(home)).get(index).getView();
	}

	/** The intent inside the chooser the screen started last. */
	private static Intent chosen(Activity home) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// intent can be read only once; the chooser's EXTRA_INTENT holds the intent offered to the
		// chosen target.
		return shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static void logged(String event) {
		for (String tag : new String[] {"Tracker", "ADMS_Measurement"}) {
			// The tag and event form the failure message, so a failure names which log missed the
			// event.
			assertTrue(tag + " " + event, AppStart.logged(tag, event));
		}
	}
}
