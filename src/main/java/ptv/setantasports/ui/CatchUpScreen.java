/*
 * Shows a sports catch-up page with two paged grids, one of replays and one of highlights,
 * filtered by the chosen sport category. onAttach creates the feed downloader, which delivers
 * every result to mHandler. refreshUI starts a download. If no categories are cached yet, the
 * categories feed is fetched first, and its result builds the category selector and then requests
 * the catch-up feed. The catch-up result is split by item type into the two lists. The lists then
 * fill the grids, and any empty section shows the current error text instead. Tapping a grid item
 * plays it, or opens the subscription screen and plays the item once a subscription-success
 * broadcast arrives.
 */
package ptv.setantasports.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import ptv.customcontrols.mediaplayer.VideoLinks;
import ptv.customcontrols.pagergrid.OnItemSelectionListener;
import ptv.customcontrols.pagergrid.PagerGrid;
import ptv.customcontrols.submenu.SubHeader;
import ptv.customcontrols.submenu.SubItemTouchListener;
import ptv.customcontrols.submenu.Subitem;
import ptv.lib.data.DownloadFeedManager;
import ptv.lib.network.Response;
import ptv.setantasports.adapters.GridPagerAdapter;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.interfaces.IScreen;
import ptv.setantasports.models.CatchUpItem;
import ptv.setantasports.models.CatchUpList;
import ptv.setantasports.models.SportsCategory;
import ptv.setantasports.models.SportsCategoryList;
import ptv.setantasports.parsers.CatchUpParser;
import ptv.setantasports.parsers.SportsCategoryParser;
import ptv.setantasports.subscription.Subscription;
import ptv.setantasports.ui.customcontrols.CommonHeader;
import ptv.setantasports.ui.customcontrols.TabletHeader;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;

/**
 * mHandler below is an anonymous inner Handler holding the fragment, which this annotation keeps
 * lint from flagging.
 */
@SuppressLint("HandlerLeak")
public class CatchUpScreen extends Fragment implements IScreen {

	/**
	 * Set true by refreshUI and false by deinitializeReceivers; the tablet spinner ignores
	 * selections while it is false, including the selection a Spinner reports as soon as its
	 * adapter is set.
	 */
	private boolean isDisplayed;
	/**
	 * Text placed in empty sections: replaced by the response status message on error, by the
	 * data_unavailable string for message 1002, and reset after a successful catch-up download.
	 */
	private String mErrorStatusMsg = "Data not available";
	/**
	 * Request codes handed to downloadAndProcessFeed; they come back as msg.what and choose the
	 * branch in mHandler.
	 */
	private static final int DOWNLOAD_CATCHUP_FEED = 7777;
	private static final int DOWNLOAD_SPORTS_CATEGORIES = 4001;

	/**
	 * Rebuilt by initUI; each phone sub-header entry's id is its index into
	 * AppConfig.sportsCategories.
	 */
	private List<Subitem> subitemList;

	// tablet
	private Spinner mSpinner;
	/**
	 * Filled in the same order as AppConfig.sportsCategories, so a spinner position is also a
	 * category index.
	 */
	private List<String> mdropdownlist;

	// For phone header
	private SubHeader subHeader;
	private CommonHeader mPHHeader;

	// For tablet header
	private TabletHeader mTabletHeader;

	/**
	 * Kept so initTabUI and initPhoneUI can inflate; view is the root those methods assign and
	 * onCreateView returns.
	 */
	private LayoutInflater mInflater;
	private View view;
	/**
	 * Stays null until downloadFeeds or the categories branch of mHandler defaults it to the first
	 * category; deinitializeReceivers sets it back to null.
	 */
	private String selectedSportCategoryId = null;

	/**
	 * Created in onAttach, so downloadFeeds only works after the fragment is attached.
	 */
	private DownloadFeedManager mdfm;
	/**
	 * Remembered on tap so the subscription broadcast receiver can still play it after the user
	 * subscribes.
	 */
	private CatchUpItem mselectedItem;

	private PagerGrid mCatchupGridPager;
	private PagerGrid mHighlightsGridPager;
	/**
	 * Adapters are created lazily on the first non-empty list and then reused for later downloads.
	 */
	private GridPagerAdapter mCatchupPagerAdapter = null;
	private GridPagerAdapter mHighlightsAdapter = null;
	/**
	 * Reused lists, cleared and refilled by each catch-up response; a size of zero makes the error
	 * views show that section's message.
	 */
	private CatchUpList mGridPageReplayList = new CatchUpList();
	private CatchUpList mGridPageHighlightsList = new CatchUpList();

	private TextView mErrorTextView_games ;
	private TextView mErrorTextView_shows ;

	public static CatchUpScreen getCatchUpScreen() {
		return new CatchUpScreen();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Passing mHandler here routes every download result and error of this screen to
		// handleMessage.
		mdfm = new DownloadFeedManager(activity, mHandler);
		mdfm.initErrorCodeMap(Utils.errorMap);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// initUI assigns view as a side effect, so it must run before view is returned.
		initUI();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initUI() {
		subitemList = new ArrayList<Subitem>();
		if (UIUtils.isTablet)
			initTabUI();
		else
			initPhoneUI();
	}

	@Override
	public void initTabUI() {
		view = mInflater.inflate(R.layout.tb_catchup_screen, null);
		mSpinner = (Spinner) view.findViewById(R.id.catchup_spinner);
		mCatchupGridPager = (PagerGrid) view.findViewById(R.id.catchup_pager);
		mHighlightsGridPager = (PagerGrid) view
				.findViewById(R.id.highlights_pager);

		mErrorTextView_games = (TextView) view
				.findViewById(R.id.catchup_pager_err);
		mErrorTextView_shows = (TextView) view
				.findViewById(R.id.highlights_pager_err);
		
		// When categories are not loaded yet, the spinner is filled later by mHandler once the
		// categories feed arrives.
		if (AppConfig.sportsCategories != null) {
			initTabsportscategories();
		}
	}

	private void initTabsportscategories() {
		mdropdownlist = new ArrayList<String>();
		for (int i = 0; i < AppConfig.sportsCategories.size(); i++) {
			mdropdownlist.add(AppConfig.sportsCategories.get(i).categoryName);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, mdropdownlist);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				if (isDisplayed) {
					// Because mdropdownlist mirrors AppConfig.sportsCategories, pos indexes both;
					// choosing position 2 selects the third category's id.
					selectedSportCategoryId = AppConfig.sportsCategories
							.get(pos).categoryId;
					// Downloads without the header spinner; the modal progress bar is still shown
					// by downloadFeeds.
					refreshUI(false);

					Hashtable<String, Object> param = new Hashtable<String, Object>();
					param.put("mainName", "CatchUpPageViewed");
					param.put("eventname",
							AppConfig.sportsCategories.get(pos).categoryName);

					AppConfig.OmniAnalytics.logEvent(
							"CatchUpScreenSportViewed", param);
					AppConfig.GoogAnalytics.logEvent(
							"CatchUpScreenSportViewed", param);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	@Override
	public void initPhoneUI() {

		view = mInflater.inflate(R.layout.ph_catchup_screen, null);
		subHeader = (SubHeader) view.findViewById(R.id.subheader_sprts);
		mCatchupGridPager = (PagerGrid) view.findViewById(R.id.catchup_pager);
		mHighlightsGridPager = (PagerGrid) view
				.findViewById(R.id.highlights_pager);
		mErrorTextView_games = (TextView) view
				.findViewById(R.id.txt_error_games);
		mErrorTextView_shows = (TextView) view
				.findViewById(R.id.txt_error_shows);
		
		// initPhoneSportscategories does its own null check, so it is always called here.
		initPhoneSportscategories();
	}

	private void initPhoneSportscategories() {
		if (AppConfig.sportsCategories != null) {
			for (int i = 0; i < AppConfig.sportsCategories.size(); i++) {
				SportsCategory category = AppConfig.sportsCategories.get(i);
				// The index i is the id later passed to onSubitemPress and used to look the
				// category up again.
				Subitem subitem = new Subitem(i);
				subitem.setmText(category.categoryName);
				subitemList.add(subitem);
			}
			subHeader.initializeViews(subitemList);
			subHeader.setNewButtonClickListener(new SubItemTouchListener() {
				@Override
				public void onSubitemPress(int id) {
					selectedSportCategoryId = AppConfig.sportsCategories
							.get(id).categoryId;
					// Unlike the tablet spinner, this path has no isDisplayed check, since
					// sub-items react only to presses.
					refreshUI(false);

					Hashtable<String, Object> param = new Hashtable<String, Object>();
					param.put("mainName", "CatchUpPageViewed");
					param.put("eventname",
							AppConfig.sportsCategories.get(id).categoryName);

					AppConfig.OmniAnalytics.logEvent(
							"CatchUpScreenSportViewed", param);
					AppConfig.GoogAnalytics.logEvent(
							"CatchUpScreenSportViewed", param);
				}
			});
		}
	}

	@Override
	public void updateUI() {
		// Both device paths fill the same two pagers; hideProgressBar then closes every progress
		// indicator.
		if (UIUtils.isTablet)
			updateTabUI();
		else
			updatePhoneUI();

		hideProgressBar();
	}

	@Override
	public void updatePhoneUI() {

		updateCatchupPager();
		updateHighlightsPager();
	}

	@Override
	public void updateTabUI() {
		updateCatchupPager();
		updateHighlightsPager();
	}

	// to download data or refresh
	@Override
	public void refreshUI(boolean showprogressbar) {
		// The header refresh indicator is used only when asked for, and needs initPHHeader or
		// initTBtHeader to have been called first.
		if (showprogressbar) {
			if (UIUtils.isTablet)
				mTabletHeader.showRefreshProgressbar();
			else
				mPHHeader.showRefreshProgressbar();
		}

		// Marks the screen as shown, which the tablet spinner listener checks before reacting.
		isDisplayed = true;
		Utils.showmessage("Catchup screen refreshUI");
		downloadFeeds();
	}

	/*
	 * header control
	 */
	public void initPHHeader(CommonHeader header) {
		mPHHeader = header;
	}

	public void initTBtHeader(TabletHeader tabheader) {
		mTabletHeader = tabheader;
	}

	@Override
	public void downloadFeeds() {
		// A modal progress bar is shown for every download and closed by hideProgressBar from
		// updateUI or updateErrorUI.
		UIUtils.showProgressBar(getActivity(),
				getString(R.string.loading_please_wait), this);
		// Defaults to the first category; with categories [A, B] and none chosen, A's id is used.
		if (selectedSportCategoryId == null
				&& AppConfig.sportsCategories != null) {
			selectedSportCategoryId = AppConfig.sportsCategories.get(0).categoryId;
		}
		// downloading sports categories
		if (AppConfig.sportsCategories == null) {

			// First visit needs two round trips: categories are fetched with a five-minute cache,
			// then mHandler builds the selector and chains the catch-up request.
			mdfm.downloadAndProcessFeed(DOWNLOAD_SPORTS_CATEGORIES,
					SportsCategoryParser.class,
					"http://as.feedhost.example/feeds/sports-categories.json",
					AppConfig.CACHE_TIME_FIVE_MINUTES, "application/json", -1);

		} else {
			// The host part and path come from the app locale, and the sport segment from the
			// selected category; the catch-up feed is never cached, so every refresh reaches the
			// network.
			String feedURL = String
					.format("http://%s.feedhost.example/feeds/catchup.json/locale/%s/sport/%s/device/mobile/type/all",
							AppConfig.appLocale.locale,
							AppConfig.appLocale.locale_param,
							selectedSportCategoryId);
			Utils.showlogs("feed URL... " + feedURL);

			mdfm.downloadAndProcessFeed(DOWNLOAD_CATCHUP_FEED,
					CatchUpParser.class, feedURL, AppConfig.CACHE_TIME_NO_CACHE, "application/json", -1);
		}
	}

	@Override
	public void updateErrorUI() {
		if (UIUtils.isTablet)
			updateTabErrorUI();
		else
			updatePhoneErrorUI();

		hideProgressBar();
	}

	@Override
	public void updatePhoneErrorUI() {
		Utils.showlogs("resp.isError() mErrorStatusMsg " +" " +mErrorStatusMsg);
		// Each section is judged on its own: with three replays and no highlights, the replay grid
		// shows while the highlights area shows the message.
		if (mGridPageReplayList.size() == 0) {
			mErrorTextView_games.setText(mErrorStatusMsg);
			mErrorTextView_games.setVisibility(View.VISIBLE);
			mCatchupGridPager.setVisibility(View.GONE);
		} else {
			mErrorTextView_games.setVisibility(View.GONE);
			mCatchupGridPager.setVisibility(View.VISIBLE);
		}

		if (mGridPageHighlightsList.size() == 0) {
			mErrorTextView_shows.setText(mErrorStatusMsg);
			mErrorTextView_shows.setVisibility(View.VISIBLE);
			mHighlightsGridPager.setVisibility(View.GONE);
		} else {
			mErrorTextView_shows.setVisibility(View.GONE);
			mHighlightsGridPager.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateTabErrorUI() {

		// Same visibility rules as the phone version, applied to the tablet's views.
		if (mGridPageReplayList.size() == 0) {
			mErrorTextView_games.setText(mErrorStatusMsg);
			mErrorTextView_games.setVisibility(View.VISIBLE);
			mCatchupGridPager.setVisibility(View.GONE);
		} else {
			mErrorTextView_games.setVisibility(View.GONE);
			mCatchupGridPager.setVisibility(View.VISIBLE);
		}

		if (mGridPageHighlightsList.size() == 0) {
			mErrorTextView_shows.setText(mErrorStatusMsg);
			mErrorTextView_shows.setVisibility(View.VISIBLE);
			mHighlightsGridPager.setVisibility(View.GONE);
		} else {
			mErrorTextView_shows.setVisibility(View.GONE);
			mHighlightsGridPager.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Null checks let this run whichever header, if any, was set.
	 */
	private void hideProgressBar() {
		if (mPHHeader != null)
			mPHHeader.hideRefreshProgressbar();

		if (mTabletHeader != null)
			mTabletHeader.hideRefreshProgressbar();

		UIUtils.dismissProgressBar();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Response resp = (Response) msg.obj;
			CatchUpList mGridPageList;
			// An error response is handled before the switch, whatever msg.what is; both lists are
			// cleared, so both sections show the status message.
			if (resp != null && resp.isError()) {
				mErrorStatusMsg = resp.getStatusMsg();
				mGridPageReplayList.clear();
				mGridPageHighlightsList.clear();
				updateErrorUI();

			} else {
				switch (msg.what) {
				// download failed
				case 1002:
					// Keeps the current lists, so sections that still hold data stay visible.
					mErrorStatusMsg = getString(R.string.data_unavailable);
					updateErrorUI();
					break;

				// Show categories..
				case DOWNLOAD_SPORTS_CATEGORIES:
					SportsCategoryList mSportsCategoryList = (SportsCategoryList) resp
							.getData();
					// The categories list is chosen by the locale's region key.
					AppConfig.sportsCategories = mSportsCategoryList
							.get(AppConfig.appLocale.sportsCategoryRegion);

					if (selectedSportCategoryId == null
							&& AppConfig.sportsCategories != null)
						selectedSportCategoryId = AppConfig.sportsCategories
								.get(0).categoryId;

					// The selector can only be built now that categories exist.
					if (UIUtils.isTablet)
						initTabsportscategories();
					else
						initPhoneSportscategories();

					// Same catch-up request as the non-empty branch of downloadFeeds, now with the
					// default category filled in.
					String feedURL = String
							.format("http://%s.feedhost.example/feeds/catchup.json/locale/%s/sport/%s/device/mobile/type/all",
									AppConfig.appLocale.locale,
									AppConfig.appLocale.locale_param,
									selectedSportCategoryId);
					
					mdfm.downloadAndProcessFeed(DOWNLOAD_CATCHUP_FEED,
							CatchUpParser.class, feedURL, AppConfig.CACHE_TIME_NO_CACHE,
							"application/json", -1);

					break;

				case DOWNLOAD_CATCHUP_FEED:

					// Items are split by type, ignoring case: "Replay" goes to replays,
					// "HIGHLIGHTS" to highlights, and items with any other or null type are
					// dropped.
					mGridPageList = (CatchUpList) resp.getData();
					mGridPageReplayList.clear();
					mGridPageHighlightsList.clear();
					for (int i = 0; i < mGridPageList.size(); i++) {
						CatchUpItem item = mGridPageList.get(i);
						if (item.type != null
								&& item.type.equalsIgnoreCase("replay"))
							mGridPageReplayList.add(item);
						else if (item.type != null
								&& item.type.equalsIgnoreCase("highlights"))
							mGridPageHighlightsList.add(item);
					}

					mErrorStatusMsg = "Data not available";
					// updateUI fills the pagers first; updateErrorUI then sets which of each grid
					// and its message is visible.
					updateUI();
					updateErrorUI();
					break;
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A download still running would answer a detached fragment; the page downloads again
		// when it is shown.
		if (mdfm != null)
			mdfm.canceldownload();
	}

	private void updateCatchupPager() {
		// An empty list leaves the pager untouched; updateErrorUI hides it instead.
		if (mGridPageReplayList != null && mGridPageReplayList.size() > 0) {
			// The adapter needs an Activity; if the fragment is detached, no adapter is created
			// and the pager is not updated.
			if ((mCatchupPagerAdapter == null) && (getActivity() != null))
				mCatchupPagerAdapter = new GridPagerAdapter(getActivity());

			if (mCatchupPagerAdapter != null) {
				// Resets to the first page before swapping in new data.
				mCatchupGridPager.setcurrentpage(0);
				mCatchupGridPager.setDatasource(mGridPageReplayList);
				mCatchupGridPager.setPageAdapter(mCatchupPagerAdapter);
				mCatchupGridPager
						.setItemSelectedListener(new OnItemSelectionListener() {
							@Override
							public void onItemSelected(Object item) {
								// When geoblocked, only the toast is shown: nothing plays and no
								// analytics are logged.
								if (AppConfig.appLocale.isGeoblocked
										&& getActivity() != null) {
									Toast.makeText(getActivity(), "Geoblocked",
											Toast.LENGTH_SHORT).show();
								} else {
									// The selection is kept even when not logged in, so the
									// receiver can play it after a subscription succeeds.
									mselectedItem = (CatchUpItem) item;
									Subscription subcription = Subscription
											.getSubscriptionInstance();
									if (subcription.isLoggedIn())
										playvideo();
									else
										Utils.invokeSubscriptionScreen(getActivity());

									// Logged whether the tap played the video or opened the
									// subscription screen.
									Hashtable<String, Object> param = new Hashtable<String, Object>();
									param.put("mainName", "CatchUpPageViewed");
									param.put("eventname",
											((CatchUpItem) item).title);
									AppConfig.OmniAnalytics.logEvent(
											"VODPlayTrigerred", param);
									AppConfig.GoogAnalytics.logEvent(
											"VODPlayTrigerred", param);
								}

							}
						});
			}
		}

	}

	/**
	 * Same behaviour as updateCatchupPager, for the highlights list and its own adapter.
	 */
	private void updateHighlightsPager() {
		if ((mGridPageHighlightsList != null)
				&& (mGridPageHighlightsList.size() > 0)) {
			if ((mHighlightsAdapter == null) && (getActivity() != null))
				mHighlightsAdapter = new GridPagerAdapter(getActivity());

			if (mHighlightsAdapter != null) {
				mHighlightsGridPager.setcurrentpage(0);
				mHighlightsGridPager.setDatasource(mGridPageHighlightsList);
				mHighlightsGridPager.setPageAdapter(mHighlightsAdapter);
				mHighlightsGridPager
						.setItemSelectedListener(new OnItemSelectionListener() {
							@Override
							public void onItemSelected(Object item) {
								if (AppConfig.appLocale.isGeoblocked
										&& getActivity() != null) {
									Toast.makeText(getActivity(), "Geoblocked",
											Toast.LENGTH_SHORT).show();
								} else {
									mselectedItem = (CatchUpItem) item;
									Subscription subcription = Subscription
											.getSubscriptionInstance();
									if (subcription.isLoggedIn())
										playvideo();
									else
										Utils.invokeSubscriptionScreen(getActivity());

									Hashtable<String, Object> param = new Hashtable<String, Object>();
									param.put("mainName", "CatchUpPageViewed");
									param.put("eventname",
											((CatchUpItem) item).title);
									AppConfig.OmniAnalytics.logEvent(
											"VODPlayTrigerred", param);
									AppConfig.GoogAnalytics.logEvent(
											"VODPlayTrigerred", param);
								}
							}
						});
			}
		}
	}

	private void playvideo() {
		Subscription subcription = Subscription.getSubscriptionInstance();
		// Checks login again, because the receiver also calls this method.
		if (!subcription.isLoggedIn())
			Utils.invokeSubscriptionScreen(getActivity());
		else {
			// Converts the selected item's video files into the links the player takes.
			VideoLinks links = Utils
					.convertToVideoLinks(mselectedItem.videoFiles);
			Utils.playVideo(null, links, getActivity(), false);
		}
	}

	@Override
	public void initializeReceivers() {
		if (getActivity() != null) {
			// Must be paired with deinitializeReceivers, which unregisters this receiver.
			getActivity().registerReceiver(mSubscribedBroadcast,
					new IntentFilter("ptv.setantasports.subscription.success"));
		}
	}

	@Override
	public void deinitializeReceivers() {
		// Clearing the selection makes the next refreshUI start from the first category, and
		// clearing isDisplayed makes the spinner ignore selections while the screen is hidden.
		selectedSportCategoryId = null;
		isDisplayed = false;
		if (getActivity() != null) {
			// unregisterReceiver throws if the receiver is not registered; the exception is
			// swallowed, so repeated calls do no harm.
			try {
				getActivity().unregisterReceiver(mSubscribedBroadcast);
			} catch (Exception e) {

			}
		}
	}

	private BroadcastReceiver mSubscribedBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// After a successful subscription, plays the item tapped earlier if the user is now
			// logged in.
			if (intent.getAction().equalsIgnoreCase("ptv.setantasports.subscription.success")) {
				Subscription subcription = Subscription.getSubscriptionInstance();
				boolean isSubScribed = subcription.isLoggedIn();
				if (isSubScribed && mselectedItem != null)
					playvideo();
			}
		}
	};
}
