/*
 * Hosts the app's seven content screens as pages of a CustomViewPager. At creation it locks the
 * orientation and builds either a landscape tablet layout or a portrait phone layout. The header,
 * footer, tablet header and competitions screen call back into it through the change-screen,
 * navigation and refresh interfaces. Every page switch follows the same steps: it stops receivers
 * on the page being left, records the move with Utils.saveBackStack, logs a page view, jumps the
 * pager and refreshes the new page. Back presses replay that history through Utils.popBackStack,
 * and the order of mFragmentList fixes every page index used here and by the header and footer.
 */
package ptv.setantasports.ui;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ptv.lib.network.NetworkStateReceiver;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.interfaces.IChangeScreen;
import ptv.setantasports.interfaces.IRefreshScreen;
import ptv.setantasports.interfaces.IScreen;
import ptv.setantasports.interfaces.ITopNavigation;
import ptv.setantasports.ui.customcontrols.AdBar;
import ptv.setantasports.ui.customcontrols.CommonFooter;
import ptv.setantasports.ui.customcontrols.CommonHeader;
import ptv.setantasports.ui.customcontrols.TabletHeader;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;

public class TBHomeScreen extends FragmentActivity implements IScreen,
		IChangeScreen, ITopNavigation, IRefreshScreen {
	/**
	 * Each screen comes from its class's static getter in createScreens, and the same objects are
	 * held in mFragmentList.
	 */
	private LiveScreen livescreen;
	private CatchUpScreen catchupscreen;
	private ScheduleScreen schedulescreen;
	private CompsScreen compsscreen;
	private SettingsScreen settingscreen;
	private FAQScreen faqsscreen;
	private CompDetailScreen compsdetailscreen;
	private CommonFooter footer;
	private CommonHeader header;
	/**
	 * Only initTabUI assigns this, so on phones it is still null when createScreens hands it to
	 * the screens.
	 */
	public TabletHeader tabHeader;
	private FragmentManager manager;
	private CustomViewPager mPager;
	private ScreenPagerAdapter adapter;
	private FragmentTransaction ft;
	/**
	 * Page order: 0 live, 1 catch-up, 2 schedule, 3 competitions, 4 settings, 5 FAQs, 6
	 * competition detail. Casts to IScreen rely on every entry implementing it.
	 */
	private List<Fragment> mFragmentList;
	private AdBar mAdbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop of this activity, so these events are sent whenever it leaves the
		// foreground, not only when the app exits.
		AppConfig.OmniAnalytics.activityPaused("AppTerminated");
		AppConfig.GoogAnalytics.logEvent("AppTerminated", null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SubscriptionDialog.unintializeSubscriptionDialog();
		NetworkStateReceiver.getInstance(this).unregisterNetworkBrodcast();
	}

	@Override
	public void initUI() {
		// The list must exist before either layout path runs, because createScreens fills it and
		// the adapter reads its size.
		mFragmentList = new ArrayList<>();
		manager = getSupportFragmentManager();
		// UIUtils.isTablet is a static flag that must already be set when this activity is
		// created.
		if (UIUtils.isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			initTabUI();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			initPhoneUI();
		}
	}

	@Override
	public void initTabUI() {
		setContentView(R.layout.tb_home_screen);
		tabHeader = (TabletHeader) findViewById(R.id.tabHeader);
		mPager = (CustomViewPager) findViewById(R.id.pager);
		mAdbar = (AdBar) findViewById(R.id.adBar1);
		tabHeader.initChangeScreenListener(this);
		tabHeader.initRefreshScreenListener(this);
		tabHeader.initNavigationListener(this);

		// The screens must be in the list before setAdapter, since the adapter's count is
		// mFragmentList.size().
		createScreens();
		adapter = new ScreenPagerAdapter(manager);
		mPager.setAdapter(adapter);
		loadLiveScreen();
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// the back navigation is only shown on the competition detail page
				if (index == 6) {
					tabHeader.showNavigation();
				} else
					tabHeader.hideNavigation();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	@Override
	public void initPhoneUI() {
		setContentView(R.layout.ph_home_screen_alt);
		footer = (CommonFooter) findViewById(R.id.commonFooter);
		header = (CommonHeader) findViewById(R.id.commonHeader);
		mPager = (CustomViewPager) findViewById(R.id.pager);
		footer.initChangeScreenListener(this);
		header.initChangeScreenListener(this);
		header.initNavigationListener(this);
		header.initRefreshScreenListener(this);

		createScreens();
		adapter = new ScreenPagerAdapter(manager);
		mPager.setAdapter(adapter);
		loadLiveScreen();
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	/**
	 * mAdbar is assigned only by initTabUI, so these two methods need the tablet layout.
	 */
	public void showadbar() {
		mAdbar.showadbar();
	}

	public void hideadbar() {
		mAdbar.hideadbar();
	}

	private void loadLiveScreen() {
		// Posted on the main thread 500 ms after setup. Page 0 is shown first without going
		// through onChangeScreenListener, which ignores a switch to the current page. So this is
		// the only place the live page is logged, refreshed and given its receivers at start.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				logPagesView(0);
				IScreen item = (IScreen) mFragmentList.get(0);
				item.refreshUI(false);
				item.initializeReceivers();
			}
		}, 500);
	}

	/**
	 * Settings and FAQs get no tablet header. The competitions screen also gets this activity as
	 * its change-screen listener, so it can ask for page switches itself.
	 */
	private void createScreens() {
		livescreen = LiveScreen.getLiveScreen();
		livescreen.initTBtHeader(tabHeader);
		livescreen.initTabHomeScreen(this);

		catchupscreen = CatchUpScreen.getCatchUpScreen();
		catchupscreen.initTBtHeader(tabHeader);

		schedulescreen = ScheduleScreen.getScheduleScreen();
		schedulescreen.initTBtHeader(tabHeader);

		compsscreen = CompsScreen.getCompsScreen();
		compsscreen.initChangeScreenListener(this);
		compsscreen.initTBtHeader(tabHeader);

		settingscreen = SettingsScreen.getSettings();

		faqsscreen = FAQScreen.getFAQsScreen();

		compsdetailscreen = CompDetailScreen.getCompDetailsScreen();
		compsdetailscreen.initTBtHeader(tabHeader);

		// The add order here defines the pager indices that the footer (0 to 3), the header (4 and
		// 5) and onPageSelected (6) depend on.
		mFragmentList.add(livescreen);
		mFragmentList.add(catchupscreen);
		mFragmentList.add(schedulescreen);
		mFragmentList.add(compsscreen);
		mFragmentList.add(settingscreen);
		mFragmentList.add(faqsscreen);
		mFragmentList.add(compsdetailscreen);
	}

	/**
	 * Returns the pager index, which is also the position in mFragmentList.
	 */
	public int getCurrentVisibileFragment() {
		return mPager.getCurrentItem();
	}

	@Override
	public void updateUI() {

	}

	@Override
	public void updatePhoneUI() {

	}

	@Override
	public void updateTabUI() {

	}

	@Override
	public void refreshUI(boolean showprogressbar) {

	}

	@Override
	public void initializeReceivers() {

	}

	@Override
	public void deinitializeReceivers() {

	}

	@Override
	public void downloadFeeds() {

	}

	@Override
	public void onBackPressed() {
		// When live video is fullscreen on page 0, back only restores the live page's layouts and
		// leaves the history untouched.
		if (mPager.getCurrentItem() == 0
				&& livescreen.isVideoPlayingInFullscreenMode()) {
			livescreen.unhidelayouts();
		} else {
			// Utils.popBackStack yields the index to return to, or -1 when the history is empty.
			int index = Utils.popBackStack();
			Utils.showlogs("onBackPressed index: " + index);
			if (index == -1) {
				// With no history, the default back behaviour runs first, and then the current
				// page's receivers are stopped.
				super.onBackPressed();
				int curindex = mPager.getCurrentItem();
				IScreen is = (IScreen) mFragmentList.get(curindex);
				is.deinitializeReceivers();
			} else {
				((IScreen) mFragmentList.get(mPager.getCurrentItem())).deinitializeReceivers();
				// The jump is made without a scroll animation. The earlier page is then refreshed
				// without a progress bar and its receivers are started again.
				mPager.setCurrentItem(index, false);
				IScreen item = (IScreen) mFragmentList.get(index);
				item.refreshUI(false);
				item.initializeReceivers();
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onNavigationChangeListener() {
		onBackPressed();
	}

	@Override
	public void updateErrorUI() {

	}

	@Override
	public void updatePhoneErrorUI() {

	}

	@Override
	public void updateTabErrorUI() {

	}

	@Override
	public void onRefreshScreenListener() {
		// A refresh from the header button passes true, so the current page shows its progress
		// bar.
		int index = mPager.getCurrentItem();
		IScreen item = (IScreen) mFragmentList.get(index);
		item.refreshUI(true);
	}

	@Override
	public void onChangeScreenListener(int index) {
		// A switch to the page already showing does nothing. For example, going from live (0) to
		// schedule (2) stops the video player, stops live's receivers, saves the move 0 to 2, logs
		// SchedulePageViewed, jumps to 2 and refreshes schedule.
		int previousItem = mPager.getCurrentItem();
		if (index != previousItem) {
			// The live video player is stopped for any target other than page 0, whatever page was
			// showing.
			if (index != 0) {
				livescreen.stopvideoplayer();
			}
			IScreen previtem = (IScreen) mFragmentList.get(previousItem);
			previtem.deinitializeReceivers();
			Utils.saveBackStack(previousItem, index);
			logPagesView(index);
			mPager.setCurrentItem(index, false);
			IScreen item = (IScreen) mFragmentList.get(index);
			item.refreshUI(false);
			item.initializeReceivers();
		}
	}

	/**
	 * Sends the same event name to both trackers. Index 6, the competition detail page, falls to
	 * default, so it logs nothing.
	 */
	private void logPagesView(int id) {
		switch (id) {
		case 0:
			AppConfig.OmniAnalytics.logEvent("LivePageViewed", null);
			AppConfig.GoogAnalytics.logEvent("LivePageViewed", null);
			break;
		case 1:
			AppConfig.OmniAnalytics.logEvent("CatchUpPageViewed", null);
			AppConfig.GoogAnalytics
					.logEvent("CatchUpPageViewed", null);
			break;
		case 2:
			AppConfig.OmniAnalytics.logEvent("SchedulePageViewed", null);
			AppConfig.GoogAnalytics.logEvent("SchedulePageViewed",
					null);
			break;
		case 3:
			AppConfig.OmniAnalytics.logEvent("CompetitionPageViewed",
					null);
			AppConfig.GoogAnalytics.logEvent("CompetitionPageViewed",
					null);
			break;
		case 4:
			AppConfig.OmniAnalytics
					.logEvent("SettingsPageViewed", null);
			AppConfig.GoogAnalytics.logEvent("SettingsPageViewed",
					null);
			break;
		case 5:
			AppConfig.OmniAnalytics.logEvent("FaqsPageViewed", null);
			AppConfig.GoogAnalytics.logEvent("FaqsPageViewed", null);
			break;

		default:
			break;
		}
	}

	/**
	 * getItem hands back the existing screen instances from mFragmentList instead of creating new
	 * fragments per position.
	 */
	private class ScreenPagerAdapter extends FragmentStatePagerAdapter {
		public ScreenPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}

}
