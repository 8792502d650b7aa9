/*
 * Shows a schedule of programs grouped by day and starts live playback for items marked as
 * watchable. A reload (refreshUI or downloadFeeds) asks the DownloadFeedManager for the schedule
 * feed, and the parsed reply comes back to mHandler. The handler rebuilds dateList and
 * tempEPGItemsArray, then calls updateUI, which groups programs into epgListMapped by day,
 * rebuilds the day sub-menu and binds the selected day's programs to the list. Tapping a live item
 * checks geoblocking and login, may fetch a current event id, then hands off to WABBuilder, whose
 * WAB_FEED reply starts the video. The owner must inject the header through initPHHeader or
 * initTBtHeader before calling refreshUI(true), and onCreateView must have built the layout before
 * any reply arrives.
 */
package ptv.setantasports.ui;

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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import android.widget.Switch;
import ptv.customcontrols.mediaplayer.VideoLinks;
import ptv.customcontrols.submenu.SubHeader;
import ptv.customcontrols.submenu.SubItemTouchListener;
import ptv.customcontrols.submenu.Subitem;
import ptv.lib.data.DownloadFeedManager;
import ptv.lib.network.Response;
import ptv.setantasports.adapters.ScheduleScreenAdapter;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.interfaces.IScreen;
import ptv.setantasports.models.EPGItem;
import ptv.setantasports.models.EPGList;
import ptv.setantasports.models.Event;
import ptv.setantasports.models.LatestEventId;
import ptv.setantasports.parsers.EPGParser;
import ptv.setantasports.parsers.LatestEventParser;
import ptv.setantasports.subscription.Subscription;
import ptv.setantasports.ui.customcontrols.CommonHeader;
import ptv.setantasports.ui.customcontrols.TabletHeader;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;
import ptv.setantasports.utils.WABBuilder;

public class ScheduleScreen extends Fragment implements IScreen,
		View.OnClickListener {

	/**
	 * Kept so that initTabUI and initPhoneUI, called from onCreateView through initUI, can inflate
	 * their layouts.
	 */
	private LayoutInflater mInflater;
	private CommonHeader mHeader;
	private TabletHeader mTabletHeader;
	private CommonHeader mPHHeader;
	private View view;
	/**
	 * Created in onAttach and cancelled in onDestroy; it carries both the schedule download and
	 * the current-event-id download, and replies to mHandler.
	 */
	private DownloadFeedManager mdfm;
	/**
	 * Text shown in the error section; it is set from a failed response, to "Program not
	 * available" for a day with no programs, or to the data-unavailable string.
	 */
	private String mErrorStatusMsg = "";
	private String feedURL = "";

	private ScheduleScreenAdapter mScheduleScreenAdapter;
	/**
	 * Maps a day key in the sdf form (weekday name plus day of month) to that day's programs, kept
	 * in feed order; it is cleared and refilled by processEPGItemsArray on every update.
	 */
	private EPGList epgListMapped;

	/**
	 * dateList holds the feed's days in the same sdf form as the epgListMapped keys, so one index,
	 * subMenuSelected, picks both the sub-menu entry and the map entry; monthList exists only on
	 * tablets.
	 */
	private List<String> dateList, monthList;
	private ArrayList<EPGItem> tempEPGItemsArray, tempDateArray;
	private ImageView all, live;

	// subheader stuff
	private Switch customSwitch;
	private SubHeader subHeader;
	private List<Subitem> subitemList;
	/**
	 * Index into dateList of the chosen day; it survives reloads and is reset to 0 by
	 * populateSubMenuWithData when it falls outside a shorter new list.
	 */
	private int subMenuSelected = 0;

	// tabletViews
	private TextView month;

	// widgets
	private LinearLayout subHeaderLayout, listViewLayout, errorLayout;
	private ListView scheduleListView;
	/**
	 * The live value makes downloadFeeds append a live-only filter to the feed path.
	 */
	private final int VIEW_ALL_EVENTS = 0, VIEW_LIVE_EVENTS = 1;
	private TextView mErrorTextView;

	/**
	 * Both codes are passed to the manager as request ids and come back as msg.what, which routes
	 * each reply in mHandler.
	 */
	private static final int DOWNLOAD_EPG_FEED = 2001;
	private static final int DOWNLOAD_EVENT_ID = 7676;
	private int viewType = VIEW_ALL_EVENTS;
	/**
	 * mselectedEPGitem is set on every live tap; downloadwab copies it to epgItemSelected, whose
	 * title labels the analytics event when the stream opens.
	 */
	private EPGItem mselectedEPGitem, epgItemSelected;

	public static ScheduleScreen getScheduleScreen() {
		return new ScheduleScreen();
	}

	@Override
	public void onAttach(Activity activity) {
		// The manager is built here with the activity and mHandler, so downloads can start once
		// the fragment is attached.
		super.onAttach(activity);

		// Initializing DownloadFeedManager as we need to download epg feeds
		mdfm = new DownloadFeedManager(activity, mHandler);
		mdfm.initErrorCodeMap(Utils.errorMap);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mInflater = inflater;
		initUI();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		Utils.setDisplayedScreenName(AppConfig.FRAGMENT_SCHEDULE_ID);
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	@Override
	public void initUI() {
		if (UIUtils.isTablet)
			initTabUI();
		else
			initPhoneUI();
	}

	@Override
	public void initTabUI() {

		// The tablet layout uses a single switch for both modes, where the phone layout has two
		// image buttons.
		view = mInflater.inflate(R.layout.tb_schedule_screen, null);

		customSwitch = (Switch) view.findViewById(R.id.customswitch);
		customSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// isChecked is ignored and viewType is toggled instead: all becomes live,
						// and anything else becomes all, so the switch and the mode stay paired
						// only while each change goes through this listener.
						if (viewType != VIEW_ALL_EVENTS) {
							viewType = VIEW_ALL_EVENTS;
							AppConfig.OmniAnalytics.logEvent(
									"ScheduleScreenAllEventsViewed",
									null);
							AppConfig.GoogAnalytics.logEvent(
									"ScheduleScreenAllEventsViewed",
									null);
						} else if (viewType != VIEW_LIVE_EVENTS) {
							viewType = VIEW_LIVE_EVENTS;
							AppConfig.OmniAnalytics.logEvent(
									"ScheduleScreenLiveEventsViewed",
									null);
							AppConfig.GoogAnalytics.logEvent(
									"ScheduleScreenLiveEventsViewed",
									null);
						}
						// Reloads the feed with the new mode, without the header spinner.
						refreshUI(false);

					}
				});
		month = (TextView) view.findViewById(R.id.schedule_month);
		subHeader = (SubHeader) view.findViewById(R.id.schedule_subheader);
		scheduleListView = (ListView) view.findViewById(R.id.schedule_listview);
		subHeaderLayout = (LinearLayout) view
				.findViewById(R.id.schedule_subheader_layout);
		listViewLayout = (LinearLayout) view
				.findViewById(R.id.schedule_listview_layout);
		errorLayout = (LinearLayout) view.findViewById(R.id.errorsection);
		mErrorTextView = (TextView) view.findViewById(R.id.txt_error);

		scheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes the selected day's list, the same list updateListView bound to
				// the adapter, so the tapped row and the item match.
				EPGItem epgItem = epgListMapped
						.get(dateList.get(subMenuSelected)).get(position);

				// Only items whose isWatchLive is the string "true" respond to a tap; all other
				// rows do nothing.
				if (epgItem.isWatchLive.equals("true")) {
					if (AppConfig.appLocale.isGeoblocked
							&& getActivity() != null)
						Toast.makeText(getActivity(), "Geoblocked",
								Toast.LENGTH_SHORT).show();
					else {
						// Stored for downloadwab and for the handler's later replies, which no
						// longer know which row was tapped.
						mselectedEPGitem = epgItem;
						Subscription subcription = Subscription
								.getSubscriptionInstance();
						boolean isSubScribed = subcription.isLoggedIn();
						if (isSubScribed) {
							downloadwab();
						} else {
							// When the user is not logged in, the subscription screen opens; a
							// later success broadcast is handled by mSubscribedBroadcast, which
							// resumes with downloadwab.
							Utils.invokeSubscriptionScreen(getActivity());
						}
					}
				}
			}
		});

	}

	@Override
	public void initPhoneUI() {

		view = mInflater.inflate(R.layout.ph_schedule_screen, null);

		all = (ImageView) view.findViewById(R.id.schedule_all);
		live = (ImageView) view.findViewById(R.id.schedule_live);

		subHeader = (SubHeader) view.findViewById(R.id.schedule_subheader);
		scheduleListView = (ListView) view.findViewById(R.id.schedule_listview);
		subHeaderLayout = (LinearLayout) view
				.findViewById(R.id.schedule_subheader_layout);
		listViewLayout = (LinearLayout) view
				.findViewById(R.id.schedule_listview_layout);
		errorLayout = (LinearLayout) view.findViewById(R.id.errorsection);
		mErrorTextView = (TextView) view.findViewById(R.id.txt_error);

		all.setOnClickListener(this);
		live.setOnClickListener(this);

		scheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// The phone list resolves taps in the same way as the tablet list.
				EPGItem epgItem = epgListMapped
						.get(dateList.get(subMenuSelected)).get(position);

				if (epgItem.isWatchLive.equals("true")) {
					if (AppConfig.appLocale.isGeoblocked
							&& getActivity() != null)
						Toast.makeText(getActivity(), "Geoblocked",
								Toast.LENGTH_SHORT).show();
					else {
						mselectedEPGitem = epgItem;
						Subscription subcription = Subscription
								.getSubscriptionInstance();
						boolean isSubScribed = subcription.isLoggedIn();
						if (isSubScribed) {
							downloadwab();
						} else {
							Utils.invokeSubscriptionScreen(getActivity());
						}
					}
				}

			}
		});

	}

	/**
	 * Runs after a successful schedule reply; both branches end by clearing every progress
	 * indicator.
	 */
	@Override
	public void updateUI() {
		if (UIUtils.isTablet)
			updateTabUI();
		else
			updatePhoneUI();

		hideProgressBar();
	}

	@Override
	public void updatePhoneUI() {
		errorLayout.setVisibility(View.GONE);
		subHeaderLayout.setVisibility(View.VISIBLE);
		listViewLayout.setVisibility(View.VISIBLE);
		updateSubMenu();
		updateListView();
	}

	@Override
	public void updateTabUI() {
		errorLayout.setVisibility(View.GONE);
		subHeaderLayout.setVisibility(View.VISIBLE);
		listViewLayout.setVisibility(View.VISIBLE);
		updateSubMenu();
		updateMonth();
		updateListView();
	}

	private void updateSubMenu() {

		// Grouping has to come before the sub-menu is built, because populateSubMenuWithData
		// disables days that have no key in epgListMapped.
		if (tempEPGItemsArray != null) {
			processEPGItemsArray(tempEPGItemsArray);
			populateSubMenuWithData();
		}
	}

	private void updateListView() {

		// The adapter is created once and reused; each day change only swaps its data source.
		if (mScheduleScreenAdapter == null)
			mScheduleScreenAdapter = new ScheduleScreenAdapter(getActivity());

		// A day with no programs shows the error section with the message below, while the
		// sub-header stays visible so that another day can be picked.
		if (epgListMapped.containsKey(dateList.get(subMenuSelected))) {
			showListView(true);
			mScheduleScreenAdapter
					.setDataSource(epgListMapped
							.get(dateList.get(subMenuSelected)));
			scheduleListView.setAdapter(mScheduleScreenAdapter);
			// Logging omniture event
			Hashtable<String, Object> param = new Hashtable<String, Object>();
			param.put("mainName", "SchedulePageViewed");
			param.put("eventname", dateList.get(subMenuSelected));
			AppConfig.OmniAnalytics.logEvent(
					"ScheduleScreenDateViewed", param);
			AppConfig.GoogAnalytics.logEvent(
					"ScheduleScreenDateViewed", param);
		} else {
			mErrorStatusMsg = "Program not available";
			showListView(false);
		}
	}

	/**
	 * Joins month names in first-seen order with " \ ", so ["March", "April"] becomes "March \
	 * April"; an empty list leaves the previous text unchanged.
	 */
	private void updateMonth() {

		if (monthList.size() > 0) {
			String monthsAdded = "";
			for (int i = 0; i < monthList.size(); i++) {
				if (i >= 1)
					monthsAdded += " \\ ";
				monthsAdded += monthList.get(i);
			}
			month.setText(monthsAdded);

		}
	}

	@Override
	public void refreshUI(boolean showprogressbar) {
		// Only the header spinner is optional; downloadFeeds always shows the full-screen progress
		// dialog as well.
		if (showprogressbar) {
			if (UIUtils.isTablet)
				mTabletHeader.showRefreshProgressbar();
			else
				mPHHeader.showRefreshProgressbar();
		}
		downloadFeeds();
	}

	/**
	 * inputFormat reads the feed's day strings, and sdf writes both those days and program
	 * timestamps in one shared form, which is what lets dateList entries match epgListMapped keys.
	 */
	private SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
	private SimpleDateFormat sdf = new SimpleDateFormat("EEEE d");
	private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");

	public void initPHHeader(CommonHeader header) {
		mPHHeader = header;
	}

	public void initTBtHeader(TabletHeader tabheader) {
		mTabletHeader = tabheader;
	}

	@Override
	public void downloadFeeds() {

		UIUtils.showProgressBar(getActivity(),
				getString(R.string.loading_please_wait), this);

		feedURL = String
				.format("http://%s.sportsfeed.example/feeds/epg.json/locale/%s/days/14/timezoneOffset/%s",
						AppConfig.appLocale.locale,
						AppConfig.appLocale.locale_param,
						Utils.getDeviceTimezone());

		// Live mode asks the server to filter, so the same grouping code handles both modes.
		if (viewType == VIEW_LIVE_EVENTS)
			feedURL += "/islive/true";

		Utils.showlogs("downloadFeeds : " + feedURL);

		mdfm.downloadAndProcessFeed(DOWNLOAD_EPG_FEED, EPGParser.class,
				feedURL, AppConfig.CACHE_TIME_ONE_MINUTE, "application/json", -1);
	}

	/**
	 * Used when a failed reply should replace the whole screen rather than show a toast.
	 */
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
		mErrorTextView.setText(mErrorStatusMsg);
		errorLayout.setVisibility(View.VISIBLE);
		subHeaderLayout.setVisibility(View.GONE);
		listViewLayout.setVisibility(View.GONE);
		Utils.showlogs("resp.isError() mErrorStatusMsg  " + mErrorStatusMsg);
	}

	@Override
	public void updateTabErrorUI() {
		mErrorTextView.setText(mErrorStatusMsg);
		errorLayout.setVisibility(View.VISIBLE);
		subHeaderLayout.setVisibility(View.GONE);
		listViewLayout.setVisibility(View.GONE);
		Utils.showlogs("resp.isError() mErrorStatusMsg  " + mErrorStatusMsg);
	}

	/**
	 * false shows mErrorStatusMsg and hides only the list, leaving the sub-header in place, unlike
	 * the full error methods.
	 */
	public void showListView(boolean visibility) {
		if (visibility) {
			errorLayout.setVisibility(View.GONE);
			listViewLayout.setVisibility(View.VISIBLE);
		} else {
			mErrorTextView.setText(mErrorStatusMsg);
			errorLayout.setVisibility(View.VISIBLE);
			listViewLayout.setVisibility(View.GONE);

		}
		Utils.showlogs("resp.isError() mErrorStatusMsg  " + mErrorStatusMsg);
	}

	/**
	 * Every reply from the manager and from WABBuilder arrives here; an error response is handled
	 * first, whatever msg.what is.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Response resp = (Response) msg.obj;
			if (resp != null && resp.isError()) {
				mErrorStatusMsg = resp.getStatusMsg();
				Utils.showlogs("mErrorStatusMsg " + mErrorStatusMsg);
				// The response decides between a short toast, which leaves the current content in
				// place, and the full error section.
				if (resp.isErrorDisplayToast()) {
					if (getActivity() != null)
						Toast.makeText(getActivity(), mErrorStatusMsg,
								Toast.LENGTH_SHORT).show();
					hideProgressBar();
				} else {
					updateErrorUI();
				}
			} else {
				switch (msg.what) {

				case DOWNLOAD_EPG_FEED:

					Utils.showlogs("DOWNLOAD_EPG_FEED ");

					// The parsed EPGList holds the day entries under "dateDetails" and the program
					// entries under "programs".
					EPGList epgList = (EPGList) resp.getData();

					tempDateArray = epgList
							.get("dateDetails");

					// When the feed lists no days, dateList keeps its earlier contents, or stays
					// null on a first load.
					if (tempDateArray.size() > 0) {

						if (dateList == null)
							dateList = new ArrayList<String>();
						else
							dateList.clear();

						// Each day is converted from the dd-MM-yyyy input form to the sdf form, so
						// it matches the keys that processEPGItemsArray builds from timestamps.
						for (EPGItem epgItem : tempDateArray)
							dateList.add(Utils.getConvertedDateFromAnyFormat(
									epgItem.date, inputFormat, sdf));

					}

					if (tempEPGItemsArray == null)
						tempEPGItemsArray = new ArrayList<EPGItem>();
					else
						tempEPGItemsArray.clear();

					tempEPGItemsArray = epgList
							.get("programs");

					// updateUI runs with or without programs; with none, every day is disabled and
					// the list shows "Program not available".
					updateUI();

					break;
				case DOWNLOAD_EVENT_ID:
					// The current event id, together with the tapped item's provider, starts
					// WABBuilder, which replies to this same handler with WAB_FEED.
					LatestEventId event = (LatestEventId) resp.getData();
					Utils.showmessage("event :" + event);
					new WABBuilder(getActivity(),
							mselectedEPGitem.provider, event.currentVDPEventId,
							mHandler);
					break;

				// stream details delivered by WABBuilder
				case WABBuilder.WAB_FEED:
					Event mEvent = (Event) resp.getData();
					Utils.showlogs("WABBuilder.WAB_FEED " + mEvent.toString());
					hideProgressBar();
					// The event's stream details are converted to VideoLinks and played;
					// epgItemSelected, set in downloadwab, supplies the title for the analytics
					// event.
					VideoLinks mVideoLinks = Utils.convertToVideoLinks(mEvent);
					Utils.playVideo(null, mVideoLinks, getActivity(), true);

					Hashtable<String, Object> param = new Hashtable<String, Object>();
					param.put("mainName", "LivePageViewed");
					param.put("eventname", epgItemSelected.title);

					// Calling omniture event
					AppConfig.OmniAnalytics.logEvent(
							"LiveStreamOpened", param);
					AppConfig.GoogAnalytics.logEvent(
							"LiveStreamOpened", param);

					break;
				// data unavailable
				case 1002:
					// Shows the full error section rather than a toast.
					mErrorStatusMsg = getString(R.string.data_unavailable);
					updateErrorUI();
					break;
				default:
					break;
				}
			}
		}
	};

	private void hideProgressBar() {

		// Each header is checked for null, because only one of the two is injected, depending on
		// the device type.
		if (mPHHeader != null)
			mPHHeader.hideRefreshProgressbar();
		if (mTabletHeader != null)
			mTabletHeader.hideRefreshProgressbar();

		UIUtils.dismissProgressBar();
	}

	/**
	 * Groups programs by their timestamp's sdf day; for example, two programs on the same day land
	 * in one list in feed order. On tablets, the month of each newly seen day is added once to
	 * monthList.
	 */
	private void processEPGItemsArray(ArrayList<EPGItem> epgArray) {

		if (epgListMapped == null) {
			epgListMapped = new EPGList();
			if (UIUtils.isTablet)
				monthList = new ArrayList<String>();
		} else {
			epgListMapped.clear();
			if (UIUtils.isTablet)
				monthList.clear();
		}

		List<String> tempDateList = new ArrayList<String>();

		for (EPGItem epgItem : epgArray) {

			// The timestamp is parsed as a long only for this log line; the grouping below uses
			// Utils.getConvertedDate.
			Utils.showlogs("date... " + Long.parseLong(epgItem.utcDateTimeUnixTimeStamp)
					+ " format... " + sdf.toPattern());
			String dateKey = Utils.getConvertedDate(
					epgItem.utcDateTimeUnixTimeStamp, sdf);
			Utils.showlogs("date converted... " + dateKey);

			// tempDateList only makes sure the month lookup runs once per distinct day.
			if (!tempDateList.contains(dateKey)) {
				tempDateList.add(dateKey);

				if (UIUtils.isTablet) {
					String month = Utils.getConvertedDate(
							epgItem.utcDateTimeUnixTimeStamp, monthFormat);
					if (!monthList.contains(month))
						monthList.add(month);
				}

			}

			if (!epgListMapped.containsKey(dateKey)) {
				ArrayList<EPGItem> arrayList = new ArrayList<EPGItem>();
				arrayList.add(epgItem);
				epgListMapped.put(dateKey, arrayList);
			} else
				epgListMapped
						.get(dateKey).add(epgItem);

		}

	}

	private void populateSubMenuWithData() {

		if (subitemList == null)
			subitemList = new ArrayList<Subitem>();
		else
			subitemList.clear();

		// For example, an old index of 9 with only 7 new days becomes 0.
		if (subMenuSelected >= dateList.size())
			subMenuSelected = 0;

		for (int i = 0; i < dateList.size(); i++) {

			String dateForSubMenu = dateList.get(i);

			// Each Subitem's id is its dateList index, which onSubitemPress receives back as the
			// new subMenuSelected.
			Subitem subitem = new Subitem(i);
			// The first day is labelled "Today"; later days get the label produced by
			// Utils.addSuffixToDate.
			if (i == 0) {
				subitem.setmText("Today");
			} else {
				subitem.setmText(Utils.addSuffixToDate(dateForSubMenu));
			}
			if (!epgListMapped.containsKey(dateForSubMenu)) {
				// The color int is turned into a string with + "" because setmTextColor takes a
				// String; days without programs are greyed out and cannot be pressed.
				subitem.setmTextColor(getResources().getColor(
						android.R.color.darker_gray) + "");
				subitem.setEnabled(false);
			}
			subitemList.add(subitem);
		}

		subHeader.initializeViews(subitemList);
		subHeader.setNewButtonClickListener(new SubItemTouchListener() {

			@Override
			public void onSubitemPress(int id) {
				Utils.showmessage("onMenuClick " + id);
				subMenuSelected = id;
				updateListView();
			}
		});

	}

	@Override
	public void onDestroy() {
		// Clearing the progress indicators and cancelling the manager keeps a pending download
		// from updating a destroyed screen.
		super.onDestroy();

		hideProgressBar();

		if (mdfm != null)
			mdfm.canceldownload();
	}

	@Override
	public void onClick(View arg0) {
		// Phone mode buttons reload only when the mode actually changes, then swap the two button
		// images to show the active mode.
		switch (arg0.getId()) {
		case R.id.schedule_all:
			if (viewType != VIEW_ALL_EVENTS) {
				viewType = VIEW_ALL_EVENTS;
				refreshUI(false);
				AppConfig.OmniAnalytics.logEvent(
						"ScheduleScreenAllEventsViewed", null);
				AppConfig.GoogAnalytics.logEvent(
						"ScheduleScreenAllEventsViewed", null);

				all.setImageResource(R.drawable.all_on);
				live.setImageResource(R.drawable.live_off);
			}
			break;
		case R.id.schedule_live:
			if (viewType != VIEW_LIVE_EVENTS) {
				viewType = VIEW_LIVE_EVENTS;
				refreshUI(false);
				AppConfig.OmniAnalytics.logEvent(
						"ScheduleScreenLiveEventsViewed", null);
				AppConfig.GoogAnalytics.logEvent(
						"ScheduleScreenLiveEventsViewed", null);

				all.setImageResource(R.drawable.all_off);
				live.setImageResource(R.drawable.live_on);
			}
			break;

		default:
			break;

		}
	}

	private void downloadwab() {
		// Geoblocking is checked again because the subscription broadcast also enters here, not
		// only a list tap.
		if (AppConfig.appLocale.isGeoblocked && getActivity() != null)
			Toast.makeText(getActivity(), "Geoblocked", Toast.LENGTH_SHORT)
					.show();
		else {
			UIUtils.showProgressBar(getActivity(),
					getString(R.string.loading_please_wait), this);

			Subscription subcription = Subscription.getSubscriptionInstance();
			boolean isSubScribed = subcription.isLoggedIn();
			if (!isSubScribed) {
				Utils.invokeSubscriptionScreen(getActivity());
			} else {
				String provide = mselectedEPGitem.provider;
				// Items whose provider is "setanta", ignoring case, first fetch the current event
				// id through DOWNLOAD_EVENT_ID; other providers go straight to WABBuilder with the
				// item's own eventId.
				if (provide.equalsIgnoreCase("setanta")) {
					epgItemSelected = mselectedEPGitem;
					dowanloadlatestevent();
				} else {
					epgItemSelected = mselectedEPGitem;
					new WABBuilder(getActivity(),
							mselectedEPGitem.provider,
							mselectedEPGitem.eventId, mHandler);
				}
			}

		}
	}
	
	public void dowanloadlatestevent() {
		Utils.showmessage("dowanloadlatestevent");
		// No caching is used, so each tap fetches a fresh event id.
		mdfm.downloadAndProcessFeed(DOWNLOAD_EVENT_ID, LatestEventParser.class,
				"http://as.sportsfeed.example/feeds/currentEventId.json",
				AppConfig.CACHE_TIME_NO_CACHE, "application/json", -1);
	}

	/**
	 * After a subscription succeeds, resumes playback of the last tapped item through downloadwab
	 * if the user is now logged in.
	 */
	private BroadcastReceiver mSubscribedBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"ptv.setantasports.subscription.success")) {
				Subscription subcription = Subscription.getSubscriptionInstance();
				boolean isSubScribed = subcription.isLoggedIn();
				if (isSubScribed) {
					Utils.showmessage("isSubScribed: " + isSubScribed);
					downloadwab();
				} else
					Utils.showmessage("isSubScribed: " + isSubScribed);
			}

		}
	};

	@Override
	public void initializeReceivers() {
		// registerReceiver and unregisterReceiver need a matching activity, so these two methods
		// are meant to be called as a pair.
		if (getActivity() != null)
			getActivity().registerReceiver(mSubscribedBroadcast,
					new IntentFilter("ptv.setantasports.subscription.success"));
	}

	@Override
	public void deinitializeReceivers() {
		if (getActivity() != null)
			try {
				// Exceptions are swallowed, so calling this when the receiver was never registered
				// has no effect.
				getActivity().unregisterReceiver(mSubscribedBroadcast);

			} catch (Exception e) {

			}
	}

}
