/*
 * Shows a competition's videos in three paged grids: live, replay (catch-up) and highlights.
 * downloadFeeds requests the catch-up feed; when mHandler receives it, the items are split by type
 * into replay and highlights lists and the live EPG feed is requested, whose programs become live
 * tiles before updateUI fills the pagers. Tapping a tile stores it in mselectedItem; playvideo
 * then plays recorded items directly or resolves a live stream through WABBuilder, sometimes after
 * first fetching the latest event id. A broadcast receiver restarts playback of mselectedItem once
 * login succeeds. All downloads go through the DownloadFeedManager built in onAttach, so the
 * fragment must be attached before any request.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

import ptv.customcontrols.mediaplayer.VideoLinks;
import ptv.customcontrols.pagergrid.OnItemSelectionListener;
import ptv.customcontrols.pagergrid.PagerGrid;
import ptv.lib.data.DownloadFeedManager;
import ptv.lib.network.Response;
import ptv.setantasports.adapters.GridPagerAdapter;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.interfaces.IScreen;
import ptv.setantasports.models.CatchUpItem;
import ptv.setantasports.models.CatchUpList;
import ptv.setantasports.models.EPGItem;
import ptv.setantasports.models.EPGList;
import ptv.setantasports.models.Event;
import ptv.setantasports.models.LatestEventId;
import ptv.setantasports.parsers.CatchUpParser;
import ptv.setantasports.parsers.EPGParser;
import ptv.setantasports.parsers.LatestEventParser;
import ptv.setantasports.subscription.Subscription;
import ptv.setantasports.ui.customcontrols.CommonHeader;
import ptv.setantasports.ui.customcontrols.TabletHeader;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;
import ptv.setantasports.utils.WABBuilder;

/**
 * Implements IScreen, whose callers drive initUI, refreshUI, the error-UI hooks and receiver
 * registration.
 */
public class CompDetailScreen extends Fragment implements IScreen{

	/**
	 * Inflated with no parent by initTabUI or initPhoneUI and returned from onCreateView.
	 */
	public View view;
	/**
	 * These request codes come back as msg.what in mHandler. They must stay distinct from each
	 * other and from the literal 1002 and WABBuilder.WAB_FEED cases.
	 */
	private final static int DOWNLOAD_COMPS_DETAIL_FEED = 1234;
	/**
	 * Used only to fetch the latest event id before some live playback.
	 */
	private final static int DOWNLOAD_EVENT_ID = 5000;
	private final static int DOWNLOAD_LIVE_DATA = 1235;
	/**
	 * Holds the failing response's status text or the data-unavailable string, and is shown by the
	 * error UI and in toasts.
	 */
	private String mErrorStatusMsg = "";
	private LayoutInflater mInflater;

	
	private TextView mCompsNameTxt;
	private TextView mErrTextsection;
	private PagerGrid mLivepager,mCatchuppager,mHighlightspager;
	/**
	 * The three lists are never reassigned; the handler clears and refills them on each download.
	 */
	private CatchUpList mGridPageReplayList = new CatchUpList();
	private CatchUpList mGridPageHighlightsList = new CatchUpList();
	private CatchUpList mGridPageLiveList = new CatchUpList();
	/**
	 * The last tile tapped; playvideo, wabdownload, the event-id reply and the subscription
	 * receiver all read it, so it must be set before those paths run.
	 */
	private CatchUpItem mselectedItem;
	private LinearLayout mLiveLayout,mCatchupLayout,mHighlightsLayout,mErrorSection;
	private TextView mCatchupErrTxt,mHighlightsErrTxt,mLiveErrTxt;
	/**
	 * Passed to hidelayouts to pick which sections are visible.
	 */
	final private int COMPS_DETAILS_SCREEN= 0;
	final private int ERROR_SCREEN= 1;

	
	/**
	 * Each adapter is created on the first non-empty update while attached and then reused on
	 * later refreshes.
	 */
	private	GridPagerAdapter mLivePagerAdapter = null;
	private	GridPagerAdapter mCatchupPagerAdapter = null;
	private	GridPagerAdapter mHighlightsAdapter = null;

	
	//Headers for Phone and Tablet
	private CommonHeader mPHHeader;
	private TabletHeader mTabletHeader;

	
	/**
	 * Created in onAttach with mHandler as the callback, and cancelled on dialog cancel and in
	 * onDestroy.
	 */
	private DownloadFeedManager mdfm;

	
	/**
	 * Takes no arguments; the competition to show is read from AppConfig's static fields.
	 */
	public static CompDetailScreen getCompDetailsScreen() {
		return new CompDetailScreen();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Lets the manager map network error codes to messages from Utils.errorMap.
		mdfm = new DownloadFeedManager(activity, mHandler);
		mdfm.initErrorCodeMap(Utils.errorMap);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept because initTabUI and initPhoneUI inflate through this field instead of taking a
		// parameter.
		mInflater=inflater;

		initUI();
		return view;
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		// The progress dialog is shown with this fragment as its listener, so cancelling it stops
		// the pending download; mdfm is null if the fragment was never attached.
		if (null != mdfm) {
			mdfm.canceldownload();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != mdfm) {
			mdfm.canceldownload();
		}
	}


	@Override
	public void initUI() {
		if (UIUtils.isTablet) {
			initTabUI();
		} else {
			initPhoneUI();
		}
		
	}


	@Override
	public void initTabUI() {
		// The tablet layout lookup does not include competition_name, so mCompsNameTxt is only
		// written by updatePhoneUI.
		view = mInflater.inflate(R.layout.tb_comps_detail_screen, null);
		mErrTextsection = (TextView) view.findViewById(R.id.error_textview);
		mLivepager = (PagerGrid) view.findViewById(R.id.live_pager);
		mCatchuppager = (PagerGrid) view.findViewById(R.id.catchup_pager);
		mHighlightspager = (PagerGrid) view.findViewById(R.id.highlights_pager);
		mCatchupErrTxt=(TextView)view.findViewById(R.id.catchup_pager_err);
		mHighlightsErrTxt=(TextView)view.findViewById(R.id.highlights_pager_err);
		mLiveErrTxt=(TextView)view.findViewById(R.id.live_pager_err);
		
	}


	@Override
	public void initPhoneUI() {
		view = mInflater.inflate(R.layout.ph_comps_detail_screen, null);
		mCompsNameTxt=(TextView)view.findViewById(R.id.competition_name);
		mErrTextsection = (TextView) view.findViewById(R.id.error_textview);
		mLivepager = (PagerGrid) view.findViewById(R.id.live_pager);
		mCatchuppager = (PagerGrid) view.findViewById(R.id.catchup_pager);
		mHighlightspager = (PagerGrid) view.findViewById(R.id.highlights_pager);
		mCatchupErrTxt=(TextView)view.findViewById(R.id.catchup_pager_err);
		mHighlightsErrTxt=(TextView)view.findViewById(R.id.highlights_pager_err);
		mLiveErrTxt=(TextView)view.findViewById(R.id.live_pager_err);
	}


	@Override
	public void updateUI() {
		if (UIUtils.isTablet) {
			updateTabUI();
		} else {
			updatePhoneUI();
		}
		// Closes both the loading dialog and whichever header spinner is active once the pagers
		// are filled.
		hideProgressBar();
		
	}


	@Override
	public void updatePhoneUI() {
		mCompsNameTxt.setText(AppConfig.selectedCompetitionName);
		// Visibility is set for all three sections first; each update method then binds only a
		// non-empty list.
		hidepager();
		updateLivePager();
		
		updateCatchupPager();
		
		updateHighlightsPager();

	}


	@Override
	public void updateTabUI() {
		hidepager();
		updateLivePager();
		updateCatchupPager();		
		updateHighlightsPager();
	}


	private void updateCatchupPager() {
		// An empty list binds nothing, since hidepager has already hidden that pager; if the
		// fragment is detached and no adapter exists yet, the section is skipped.
		if(mGridPageReplayList != null && mGridPageReplayList.size() > 0)
		{
			if (mCatchupPagerAdapter == null) {
				if (getActivity() != null) {//the fragment may not be attached yet
					mCatchupPagerAdapter = new GridPagerAdapter(getActivity());
				}
			}

			if (mCatchupPagerAdapter != null) {
				// The pager is reset to its first page before the new data source is bound.
				mCatchuppager.setcurrentpage(0);
				mCatchuppager.setDatasource(mGridPageReplayList);
				mCatchuppager.setPageAdapter(mCatchupPagerAdapter);
				mCatchuppager.setItemSelectedListener(new OnItemSelectionListener() {

					@Override
					public void onItemSelected(Object item) {
						// If geoblocked while detached, the else branch runs and playvideo repeats
						// the geoblock check.
						if (AppConfig.appLocale.isGeoblocked && getActivity()!=null) {
							Toast.makeText(getActivity(), "Geoblocked", Toast.LENGTH_SHORT).show();
						}else{

							mselectedItem=(CatchUpItem) item;
							Subscription subcription = Subscription.getSubscriptionInstance();
							// When not logged in, the subscription screen opens and the success
							// broadcast later plays mselectedItem.
							if(subcription.isLoggedIn()){
								playvideo();
							}else{
								Utils.invokeSubscriptionScreen(getActivity());
							}
							// The play event is logged to both analytics services whether or not
							// the user is logged in.
							Hashtable<String, Object> param = new Hashtable<String, Object>();
							param.put("mainName", "CompetitionDetailPageViewed");
							param.put("eventname", ((CatchUpItem) item).title);
							AppConfig.OmniAnalytics.logEvent("VODPlayTrigerred", param);
							AppConfig.GoogAnalytics.logEvent("VODPlayTrigerred", param);
							
						}
					}
				});
			}

		}
	}
	/**
	 * Same binding and tap handling as the catch-up pager, using the highlights list and adapter.
	 */
	private void updateHighlightsPager() {
		if(mGridPageHighlightsList != null && mGridPageHighlightsList.size() > 0)
		{
			if (mHighlightsAdapter == null) {
				if (getActivity() != null) {//the fragment may not be attached yet
					mHighlightsAdapter = new GridPagerAdapter(getActivity());
				}
			}

			if (mHighlightsAdapter != null) {
				mHighlightspager.setcurrentpage(0);
				mHighlightspager.setDatasource(mGridPageHighlightsList);
				mHighlightspager.setPageAdapter(mHighlightsAdapter);
				mHighlightspager.setItemSelectedListener(new OnItemSelectionListener() {

					@Override
					public void onItemSelected(Object item) {
						if (AppConfig.appLocale.isGeoblocked && getActivity()!=null) {
							Toast.makeText(getActivity(), "Geoblocked", Toast.LENGTH_SHORT).show();
						}else{

							mselectedItem=(CatchUpItem) item;
							Subscription subcription = Subscription.getSubscriptionInstance();
							if(subcription.isLoggedIn()){
								playvideo();
							}else{	
								Utils.invokeSubscriptionScreen(getActivity());
							}
							Hashtable<String, Object> param = new Hashtable<String, Object>();
							param.put("mainName", "CompetitionDetailPageViewed");
							param.put("eventname", ((CatchUpItem) item).title);
							AppConfig.OmniAnalytics.logEvent("VODPlayTrigerred", param);
							AppConfig.GoogAnalytics.logEvent("VODPlayTrigerred", param);
							
							
						}
						
					}
				});
			}

		}
	}
	
	/**
	 * Same binding as the other pagers, but taps log no analytics and are gated on whether the
	 * event has started.
	 */
	private void updateLivePager() {

		if(mGridPageLiveList != null && mGridPageLiveList.size() > 0)
		{
			if (mLivePagerAdapter == null) {
				if (getActivity() != null) {//the fragment may not be attached yet
					mLivePagerAdapter = new GridPagerAdapter(getActivity());
				}
			}

			if (mLivePagerAdapter != null) {
				mLivepager.setcurrentpage(0);
				mLivepager.setDatasource(mGridPageLiveList);
				mLivepager.setPageAdapter(mLivePagerAdapter);
				mLivepager.setItemSelectedListener(new OnItemSelectionListener() {
					@Override
					public void onItemSelected(Object item) {

						if (AppConfig.appLocale.isGeoblocked && getActivity()!=null) {
							Toast.makeText(getActivity(), "Geoblocked", Toast.LENGTH_SHORT).show();
						}else{
							mselectedItem=(CatchUpItem) item;
							
							// videoType holds the EPG isWatchLive value copied in the live-data
							// case; only the text "false" (any case) blocks playback, and any
							// other value goes on to the login check.
							if(mselectedItem.videoType.equalsIgnoreCase("false")){
								Toast.makeText(getActivity(), "Event has not started yet", Toast.LENGTH_SHORT).show();
							}
							else {
								Subscription subcription = Subscription.getSubscriptionInstance();
								if(subcription.isLoggedIn()){
									playvideo();
								}else{
									Utils.invokeSubscriptionScreen(getActivity());
								}
							}
						}


					}
				});
			}

		}
	
	}
	
	
	/*
	 * IScreen interface's Method 
	 */
	
	@Override
	public void refreshUI(boolean showprogressbar) {	
			// The header spinner is shown only when asked, and needs the matching header set first
			// through initPHHeader or initTBtHeader.
			if(showprogressbar){
				if (UIUtils.isTablet) {
					mTabletHeader.showRefreshProgressbar();
				} else {
				mPHHeader.showRefreshProgressbar();
				}
			}
		// Every refresh restarts the whole chain from the catch-up feed.
		downloadFeeds();
	}

	/**
	 * The host injects whichever header it uses; the other stays null.
	 */
	public void initPHHeader(CommonHeader header) {
		mPHHeader=header;
		}

	public void initTBtHeader(TabletHeader tabheader) {
		mTabletHeader=tabheader;
		}
	
	
@Override
public void downloadFeeds() {

	// Passing this as the listener routes a dialog cancel to onCancel.
	UIUtils.showProgressBar(getActivity(), getString(R.string.loading_please_wait),this);

	// The host is built from the app locale and the path ends in the selected league; this feed is
	// cached for five minutes, while the live feed is never cached.
	String url = String.format("http://%s.videofeed.example/feeds/catchup.json/type/all/device/mobile/locale/AS/league/%s",
			AppConfig.appLocale.locale, AppConfig.selectedCompetitionLeague);

	Utils.showlogs("FeedConfig.COMPS_DETAIL_FEED_ALL url: "+url);
	
	// The request code comes back as msg.what in mHandler, with the body parsed by CatchUpParser.
	mdfm.downloadAndProcessFeed(DOWNLOAD_COMPS_DETAIL_FEED,
			CatchUpParser.class, url, AppConfig.CACHE_TIME_FIVE_MINUTES,
			"application/json", -1);
}

/**
 * Null checks are needed because usually only one of the two headers is injected.
 */
private void hideProgressBar() {
	UIUtils.dismissProgressBar();
	if (mPHHeader != null )
		mPHHeader.hideRefreshProgressbar();
	if (mTabletHeader != null )
		mTabletHeader.hideRefreshProgressbar();
}


	/**
	 * Any response flagged as an error is handled before the switch, whatever its request code:
	 * toast errors just stop the progress, and other errors go to updateErrorUI, which shows the
	 * lists as they are.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null obj skips the error branch and goes straight to the switch.
			Response resp = (Response) msg.obj;
			CatchUpList mGridPageList;

			if (resp != null && resp.isError()) {
				mErrorStatusMsg = resp.getStatusMsg();
				if(resp.isErrorDisplayToast()){
					if(getActivity()!=null){
						Toast.makeText(getActivity(), mErrorStatusMsg, Toast.LENGTH_LONG).show();
					}
					hideProgressBar();
				}else{
					updateErrorUI();
				}


			} else {

				switch (msg.what) {

				// This code shows the data-unavailable message through the error UI.
				case 1002:
					mErrorStatusMsg = getString(R.string.data_unavailable);
					updateErrorUI();
					break;

				case DOWNLOAD_COMPS_DETAIL_FEED:
				{   
					// Only replay and highlights are cleared here; the live list keeps its old
					// tiles until the live feed arrives.
					mGridPageList = (CatchUpList) resp.getData();
					mGridPageReplayList.clear();
					mGridPageHighlightsList.clear();

                    for (int i = 0; i < mGridPageList.size(); i++) {
                        CatchUpItem item = mGridPageList.get(i);
                        // Example: types "Replay", "highlights" and "live" go to replay, to
                        // highlights, and are dropped, matching ignores case, and items with a
                        // null type are also dropped.
                        if(item.type != null && item.type.equalsIgnoreCase("replay")){
                            mGridPageReplayList.add(item);
                        }
                        else if(item.type != null && item.type.equalsIgnoreCase("highlights")){
                            mGridPageHighlightsList.add(item);
                        }

                    }
					// The live feed is requested only after the catch-up feed succeeds, so the
					// pagers are filled once both have arrived; if the live request fails, the
					// error path shows the lists already held.
					downloadLiveData();

				}
				break;
				
					case DOWNLOAD_LIVE_DATA: 
				{				
					EPGList liveDataMap = (EPGList) resp.getData();
					// The programs come from the "programs" key; if it is missing the live list
					// stays empty and hidepager hides that pager.
					ArrayList<EPGItem> livefeed = liveDataMap.get("programs");
					mGridPageLiveList.clear();
					
					if (livefeed != null) {
						for (int i = 0; i < livefeed.size(); i++) {
							EPGItem eitem = livefeed.get(i);
							CatchUpItem citem = new CatchUpItem();
							citem.dvrEventId = eitem.dvrEventId;
							citem.videoId = eitem.eventId;
							citem.utcDateTime = eitem.utcDateTime;
							citem.utcDateTimeStamp = eitem.utcDateTimeUnixTimeStamp;
							citem.type = "live";
							citem.title = eitem.title;
							citem.episode = eitem.episode;
							citem.sport = eitem.sport;
							citem.synopsis = eitem.synopsis;
							citem.description = eitem.description;
							// Every live tile uses the competition image, since no image is copied
							// from the EPG item.
							citem.teaserImage= AppConfig.selectedCompetitionURL;
							
							citem.videoType = eitem.isWatchLive;
							// The provider becomes siteId, which wabdownload compares to choose
							// how the stream is resolved.
							citem.siteId = eitem.provider;
							mGridPageLiveList.add(citem);
						}
					}
				}
					// Runs at the end of the live-data case, after the live list is rebuilt.
					updateUI();
					break;

				// WABBuilder replies with an Event, which is turned into video links and played
				// with the live flag true, unlike the false used for recorded items.
				case WABBuilder.WAB_FEED:
				{
					
					Event mEvent = (Event) resp.getData();
					VideoLinks mVideoLinks = Utils.convertToVideoLinks(mEvent);
					Utils.playVideo(null,mVideoLinks,getActivity(),true);

					hideProgressBar();
				}
				break;

				case DOWNLOAD_EVENT_ID:	
				{
					// The latest event id, not the tile's own videoId, is sent to WABBuilder
					// together with the selected item's site id.
					LatestEventId event= (LatestEventId) resp.getData();


					new WABBuilder(getActivity(),mselectedItem.siteId , event.currentVDPEventId, mHandler);
				}
				break;
				    default:
					break;

				}
			}	
		}
	};


	/**
	 * Sent only from the catch-up reply; it asks for live programs only, passes the device
	 * timezone offset, and bypasses the cache so the live state is current.
	 */
	protected void downloadLiveData() {
		String url = String.format("http://%s.videofeed.example/feeds/epg.json/locale/%s/timezoneOffset/%s/islive/true/league/%s", AppConfig.appLocale.locale,AppConfig.appLocale.locale_param,Utils.getDeviceTimezone(),AppConfig.selectedCompetitionLeague);

		Utils.showlogs("downloadLiveData url "+url);
		mdfm.downloadAndProcessFeed(DOWNLOAD_LIVE_DATA,
				EPGParser.class, url,
				AppConfig.CACHE_TIME_NO_CACHE,
				"application/json", -1);


	}


	@Override
	public void updateErrorUI() {

		if (mGridPageReplayList == null && mGridPageHighlightsList == null) {
			if (UIUtils.isTablet) {
				updateTabErrorUI();
			} else {
				updatePhoneErrorUI();
			}

		} else {
			// If the data is Available, though it could be the stale
			// data,It is available, hence showing it
			updateUI();
		}

		hideProgressBar();

	}


	@Override
	public void updatePhoneErrorUI() {
		// The error section is shown while the three section layouts stay visible, and then gets
		// the message.
		hidelayouts(ERROR_SCREEN);
		mErrTextsection.setText(mErrorStatusMsg);
	}

	@Override
	public void updateTabErrorUI() {
		hidelayouts(ERROR_SCREEN);
		mErrTextsection.setText(mErrorStatusMsg);

	}

	
	
	/**
	 * For each list, a non-empty list shows its pager and hides its message, while an empty or
	 * null one hides the pager and shows data-unavailable text, which needs an attached activity
	 * for its resources.
	 */
	public void hidepager(){
		if(mGridPageReplayList !=null && mGridPageReplayList.size()!=0){
			mCatchuppager.setVisibility(View.VISIBLE);
			mCatchupErrTxt.setVisibility(View.GONE);
		}
		else{
			mCatchuppager.setVisibility(View.GONE);
			mCatchupErrTxt.setVisibility(View.VISIBLE);
			mCatchupErrTxt.setText(getActivity().getResources().getString(R.string.data_unavailable));
		}
		if(mGridPageHighlightsList !=null && mGridPageHighlightsList.size()!=0){
			mHighlightspager.setVisibility(View.VISIBLE);
			mHighlightsErrTxt.setVisibility(View.GONE);
		}
		else{
			mHighlightspager.setVisibility(View.GONE);
			mHighlightsErrTxt.setVisibility(View.VISIBLE);
			mHighlightsErrTxt.setText(getActivity().getResources().getString(R.string.data_unavailable));
		}
	
		if(mGridPageLiveList !=null && mGridPageLiveList.size()!=0){
			mLivepager.setVisibility(View.VISIBLE);
			mLiveErrTxt.setVisibility(View.GONE);
		}
		else{
			mLivepager.setVisibility(View.GONE);
			mLiveErrTxt.setVisibility(View.VISIBLE);
			mLiveErrTxt.setText(getActivity().getResources().getString(R.string.data_unavailable));
		}
		
		
	}
	
	/**
	 * Both cases keep the three section layouts visible and differ only in the error section; any
	 * other value changes nothing.
	 */
	public void hidelayouts(int screen){
		
		switch (screen) {
		
		case COMPS_DETAILS_SCREEN:
			
			mLiveLayout.setVisibility(View.VISIBLE);
			mCatchupLayout.setVisibility(View.VISIBLE);
			mHighlightsLayout.setVisibility(View.VISIBLE);
			mErrorSection.setVisibility(View.GONE);
			
			break;
			
	     case ERROR_SCREEN:
	    	 
	    	 mLiveLayout.setVisibility(View.VISIBLE);
				mCatchupLayout.setVisibility(View.VISIBLE);
				mHighlightsLayout.setVisibility(View.VISIBLE);
				mErrorSection.setVisibility(View.VISIBLE);
				
				
				break;
		}
		
		
	}
	/**
	 * Geoblock and login are checked again here because the subscription receiver calls this
	 * directly, without the tile handlers' checks.
	 */
	private void playvideo() {
		
		Subscription subcription = Subscription.getSubscriptionInstance();
		if (AppConfig.appLocale.isGeoblocked) {
			Toast.makeText(getActivity(), "Geoblocked", Toast.LENGTH_SHORT).show();

		}
		else if(!subcription.isLoggedIn()){
			Utils.invokeSubscriptionScreen(getActivity());

		}
		else if(mselectedItem.type.equals("live")){
			wabdownload(mselectedItem);

		}else {

			VideoLinks links=Utils.convertToVideoLinks(mselectedItem.videoFiles);
			Utils.playVideo(null,links ,getActivity(), false);
		} 


	}
	/**
	 * If siteId equals the literal checked (any case), the latest event id is fetched first with a
	 * cancellable dialog; other sites go straight to WABBuilder with the tile's videoId and a
	 * dialog without a cancel listener.
	 */
	private void wabdownload(CatchUpItem item) {

		if(mselectedItem.siteId.equalsIgnoreCase("setanta"))
		{
			UIUtils.showProgressBar(getActivity(), getString(R.string.loading_please_wait),this);
			dowanloadlatestevent();
		}else{
			UIUtils.showProgressBar(getActivity(), getString(R.string.loading_please_wait));
			new WABBuilder(getActivity(),item.siteId , item.videoId, mHandler);

		}		

	}
	/**
	 * The reply arrives in mHandler as DOWNLOAD_EVENT_ID, which then builds the WABBuilder
	 * request.
	 */
	public void dowanloadlatestevent() {

		Utils.showmessage("dowanloadlatestevent");

		mdfm.downloadAndProcessFeed(DOWNLOAD_EVENT_ID, LatestEventParser.class,"http://as.videofeed.example/feeds/currentEventId.json",
				AppConfig.CACHE_TIME_NO_CACHE,
				"application/json", -1);	
	}

/**
 * Registered and removed by initializeReceivers and deinitializeReceivers.
 */
private BroadcastReceiver mSubscribedBroadcast = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is compared ignoring case, and playback starts only if login is now
		// confirmed and a tile of this page was tapped.
		if ( intent.getAction().equalsIgnoreCase("ptv.setantasports.subscription.success") ){
			Subscription subcription = Subscription.getSubscriptionInstance();
			boolean isSubScribed = subcription.isLoggedIn();

			if(isSubScribed && mselectedItem != null){
				playvideo();
			}
		}
	}
};

@Override
public void initializeReceivers() {
	if(getActivity() !=null){
		// Registered on the host activity, so it must be paired with deinitializeReceivers on the
		// same activity.
		getActivity().registerReceiver(mSubscribedBroadcast, new IntentFilter("ptv.setantasports.subscription.success"));
	}
}

@Override
public void deinitializeReceivers() {
	if(getActivity() !=null){
		// Exceptions are ignored, such as the IllegalArgumentException Android throws when the
		// receiver was never registered.
		try{
			getActivity().unregisterReceiver(mSubscribedBroadcast);
		}catch(Exception e){

		}

	}
}

}
