/*
 * Shows the live-events page and starts live streams from it. A feed download through
 * DownloadFeedManager returns on mHandler, which stores the item list and a lead ("hero") item,
 * then calls updateUI to draw the phone or tablet layout, chosen by UIUtils.isTablet. Tapping a
 * playable item stores its provider and event id in mselectedprovider and mselectedeventID.
 * wabdownload then either looks up a current event id first or builds a WABBuilder at once, and
 * both answers also come back on mHandler, which turns the event into video links and starts the
 * player. A timer refetches the feed every 60 seconds while the page is active, and broadcast
 * receivers restart playback after a sign-in or a player error.
 */
package ptv.setantasports.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import ptv.customcontrols.mediaplayer.DoubleTapListener;
import ptv.customcontrols.mediaplayer.MediaConstants;
import ptv.customcontrols.mediaplayer.VideoLinks;
import ptv.customcontrols.mediaplayer.VideoPlayer;
import ptv.lib.data.DownloadFeedManager;
import ptv.lib.network.Response;
import ptv.setantasports.adapters.LiveScreenAdapter;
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

/**
 * Acts as a Fragment, as the IScreen that the host drives (receivers, error views) and as the
 * player's double-tap listener that switches full screen on tablets.
 */
public class LiveScreen extends Fragment implements IScreen, DoubleTapListener {
	/**
	 * Request id for the current-event lookup. The feed manager hands it back as msg.what in
	 * mHandler, so it must differ from every other code handled there.
	 */
	private static final int DOWNLOAD_EVENT_ID = 5000;
	private View view;
	private LayoutInflater mInflater;
	private ListView list;

	/**
	 * Items behind the list. On the phone updatePhoneUI replaces it with its live-only subset, so
	 * click positions index the same list the adapter shows.
	 */
	private List<EPGItem> mLivefeed;
	private TextView mTitle;
	private TextView mDesc;
	private TextView mMatchIsAlive;
	private ImageButton mWatchnow;
	private LiveScreenAdapter mLiveScreenAdaper;
	private CommonHeader mPHHeader;

	private TextView mErrorTextView;
	private LinearLayout heroLayout;
	private LinearLayout errorLayout;
	private LinearLayout herolistLayout;
	/**
	 * Lead item, shown above the list on the phone and in the article panel on the tablet. It is
	 * also the default target for tablet autoplay and the login button.
	 */
	private EPGItem mHeroItem;

	/**
	 * Request id for the schedule feed. It is routed through msg.what in the same way as
	 * DOWNLOAD_EVENT_ID.
	 */
	private static final int DOWNLOAD_LIVE_SCREEN_FEED = 4002;

	private DownloadFeedManager mdfm;

	/**
	 * Text for the error views. It is set from a failed Response or from a fixed message before
	 * updateErrorUI runs.
	 */
	private String mErrorStatusMsg = "";
	private ImageView mAllEvents, mLiveEvents;
	private LinearLayout mArticlePortion, mArticlelc, mArticlelv, mArticleErr;
	/**
	 * Layout params saved by hidelayout so unhidelayouts can restore them. They stay null until
	 * the first switch to full screen.
	 */
	private LinearLayout.LayoutParams mArticlePlayerContainerparam;
	private LinearLayout.LayoutParams mArticlelcparam, mArticlePortionparam;
	private TextView mArticleTitle, mSynopsis, mArtcleError;
	private Button loginBtn;
	private RelativeLayout mdefaultcontainer;
	private TextView loginTxt;
	private TextView mScheduleScreenNav;
	private TabletHeader mTabletHeader;
	/**
	 * viewType selects whether the tablet list shows only live items or the whole feed. It resets
	 * to live on pause, on a tablet error and when the receivers are removed.
	 */
	private final int VIEW_LIVE_EVENTS = 0;
	private final int VIEW_ALL_EVENTS = 1;
	private int viewType = VIEW_LIVE_EVENTS;
	private Subscription msubscription;
	private TBHomeScreen mhomescreen;
	private EPGItem epgItemSelected;
	private VideoLinks mVideoLinks;
	public VideoPlayer mPlayer = null;
	private LinearLayout mArticlePlayerContainer;
	/**
	 * Used only for the refresh timer, so removeCallbacks(autorefreshFeed) leaves feed results
	 * queued on mHandler untouched.
	 */
	private Handler mTimerHandler = new Handler();
	/**
	 * True while a timer refresh shows the header spinner; downloadFeeds then skips the full-page
	 * dialog. hideProgressBar clears it.
	 */
	private boolean mheaderprogress = false;
	/**
	 * Set once the timer has fired. onResume posts a new tick only while it is false, and onPause
	 * clears it.
	 */
	private boolean isautorefreshrunning = false;
	/**
	 * Marks a pending current-event lookup, so a failure without a toast only closes the progress
	 * instead of replacing the page with the error view.
	 */
	private boolean isdownloadingevents = false;

	public static LiveScreen getLiveScreen() {
		return new LiveScreen();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mdfm = new DownloadFeedManager(activity, mHandler);
		mdfm.initErrorCodeMap(Utils.errorMap);
	}

	/**
	 * initUI fills view as a side effect. The inflater is kept in a field because initTabUI and
	 * initPhoneUI read it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		initUI();
		return view;
	}

	public void initTabHomeScreen(TBHomeScreen homescreen) {
		mhomescreen = homescreen;
	}

	public void onResume() {
		super.onResume();
		// The login button and its text are hidden for signed-in users. Both stay null on phones
		// because initPhoneUI never looks them up, hence the null checks.
		Subscription subcription = Subscription.getSubscriptionInstance();

		if (subcription.isLoggedIn()) {
			if (loginBtn != null) {
				loginBtn.setVisibility(View.INVISIBLE);
				loginTxt.setVisibility(View.INVISIBLE);
			}
		} else {
			if (loginBtn != null) {
				loginBtn.setVisibility(View.VISIBLE);
				loginTxt.setVisibility(View.VISIBLE);
			}
		}

		// The first tick runs 60 seconds after resume. initializeReceivers also reschedules it
		// after removing any pending copy.
		if (!isautorefreshrunning) {
			mTimerHandler
					.postDelayed(autorefreshFeed, 60000L);
		}
	}

	public void onPause() {
		super.onPause();
		// Stops the timer and the player and returns to the live-only view, so the page reopens in
		// its default state.
		mTimerHandler.removeCallbacks(autorefreshFeed);
		if (mPlayer != null) {
			mPlayer.stopVideoPlayer();
		}
		viewType = VIEW_LIVE_EVENTS;
		isautorefreshrunning = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mPlayer != null) {
			mPlayer.stopVideoPlayer();
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	/**
	 * Orientation is locked to landscape on tablets and to portrait on phones before the matching
	 * layout is inflated.
	 */
	public void initUI() {
		if (UIUtils.isTablet) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			initTabUI();
		} else {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			initPhoneUI();
		}

	}

	public void initTabUI() {
		view = mInflater.inflate(R.layout.tb_live_screen, null);

		list = (ListView) view.findViewById(R.id.live_list);
		mArticleTitle = (TextView) view.findViewById(R.id.ls_title);

		mSynopsis = (TextView) view.findViewById(R.id.ls_article);
		mAllEvents = (ImageView) view.findViewById(R.id.ls_all);
		mLiveEvents = (ImageView) view.findViewById(R.id.ls_live);
		mArticlePortion = (LinearLayout) view.findViewById(R.id.article_portion);
		mArticlelc = (LinearLayout) view.findViewById(R.id.ls_article_container);
		mArticlelv = (LinearLayout) view.findViewById(R.id.ls_article_list);
		mArticleErr = (LinearLayout) view.findViewById(R.id.ls_article_error);
		mArtcleError = (TextView) view.findViewById(R.id.ls_err_txt);
		loginBtn = (Button) view.findViewById(R.id.login_btn);
		loginTxt = (TextView) view.findViewById(R.id.login_txt);
		mScheduleScreenNav = (TextView) view.findViewById(R.id.schedule_sc);
		// Only the tablet layout has a player. This fragment receives its double taps, and retry
		// is switched on for it.
		mPlayer = (VideoPlayer) view.findViewById(R.id.videoplayer);
		mPlayer.setdoubleTapListener(this);
		mPlayer.enableRetryMechanism();

		mdefaultcontainer = (RelativeLayout) view
				.findViewById(R.id.def_player_container);
		mArticlePlayerContainer = (LinearLayout) view
				.findViewById(R.id.player_container);
		mScheduleScreenNav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TBHomeScreen homescreen = (TBHomeScreen) getActivity();
				homescreen.tabHeader.highlightNavigationTab(R.id.schedule);
				// 2 is the schedule screen
				homescreen.onChangeScreenListener(2);
			}
		});
		mAllEvents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already selected does nothing, which avoids a redundant
				// redraw and duplicate analytics.
				if (viewType != VIEW_ALL_EVENTS) {
					viewType = VIEW_ALL_EVENTS;
					highlightsubmenu(v.getId());
					AppConfig.OmniAnalytics.logEvent("LiveScreenAllEventsViewed", null);
					AppConfig.GoogAnalytics.logEvent("LiveScreenAllEventsViewed", null);
					updateUI();
				}
			}
		});
		mLiveEvents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewType != VIEW_LIVE_EVENTS) {
					viewType = VIEW_LIVE_EVENTS;
					highlightsubmenu(v.getId());
					AppConfig.OmniAnalytics.logEvent("LiveScreenLiveEventsViewed", null);
					AppConfig.GoogAnalytics.logEvent("LiveScreenLiveEventsViewed", null);
					updateUI();
				}
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.appLocale.isGeoblocked) {
					Toast.makeText(getActivity(), "Geoblocked",
							Toast.LENGTH_SHORT).show();
				} else {
					// Taking the selection from the hero item first means the subscription
					// broadcast can start that item's stream through wabdownload after a
					// successful sign-in.
					msubscription = Subscription.getSubscriptionInstance();
					if (mHeroItem != null) {
						mselectedeventID = mHeroItem.eventId;
						mselectedprovider = mHeroItem.provider;
					}
					if (!msubscription.isLoggedIn()) {
						Utils.invokeSubscriptionScreen(getActivity());
						AppConfig.OmniAnalytics.logEvent("SettingsSignInPage",
								null);
						AppConfig.GoogAnalytics.logEvent("SettingsSignInPage",
								null);
					}
				}

			}

		});
		// This listener indexes mLivefeed. updateTabUI replaces it with one bound to whichever
		// list the adapter actually shows.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {

			    // Items whose isWatchLive is not exactly the text "true" ignore the tap.
			    if (mLivefeed.get(pos).isWatchLive.equals("true")) {
			        if (AppConfig.appLocale.isGeoblocked) {
			            Toast.makeText(getActivity(), "Geoblocked", Toast.LENGTH_SHORT).show();
                    } else {
			            mselectedprovider = mLivefeed.get(pos).provider;
                        mselectedeventID = mLivefeed.get(pos).eventId;
                        msubscription = Subscription.getSubscriptionInstance();
                        if (msubscription.isLoggedIn()) {
                            wabdownload();
                        } else {
                            Utils.invokeSubscriptionScreen(getActivity());
                        }
                    }
                }
			}
		});
	}

	public void initPHHeader(CommonHeader header) {
		mPHHeader = header;
	}

	public void initTBtHeader(TabletHeader tabheader) {
		mTabletHeader = tabheader;
	}

	/**
	 * Any id other than the live tab's lights the all-events image, so callers pass R.id.ls_all or
	 * the clicked view's id.
	 */
	protected void highlightsubmenu(int id) {
		if (id == R.id.ls_live) {
			mAllEvents.setImageResource(R.drawable.all_off);
			mLiveEvents.setImageResource(R.drawable.live_on);
		} else {
			mAllEvents.setImageResource(R.drawable.all_on);
			mLiveEvents.setImageResource(R.drawable.live_off);
		}
	}

	public void initPhoneUI() {
		// The phone layout looks up only the hero section, the list and the error section.
		// Tablet-only fields such as mPlayer, loginBtn and the article panes stay null on phones.
		view = mInflater.inflate(R.layout.ph_live_screen, null);
		errorLayout = (LinearLayout) view.findViewById(R.id.errorsection);
		heroLayout = (LinearLayout) view.findViewById(R.id.herosection);
		herolistLayout = (LinearLayout) view.findViewById(R.id.herolistsection);
		mErrorTextView = (TextView) view.findViewById(R.id.txt_error);
		mWatchnow = (ImageButton) view.findViewById(R.id.ls_hs_status);
		mTitle = (TextView) view.findViewById(R.id.ls_hs_title);
		mMatchIsAlive = (TextView) view.findViewById(R.id.ls_match_alive);
		mDesc = (TextView) view.findViewById(R.id.ls_hs_desc);
		list = (ListView) view.findViewById(R.id.listview_live);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int pos, long arg3) {

			    if (mLivefeed.get(pos).isWatchLive.equalsIgnoreCase("true")) {
			        if (AppConfig.appLocale.isGeoblocked) {
			            Toast.makeText(getActivity(), "Geoblocked", Toast.LENGTH_SHORT).show();
                    } else {
			            mselectedprovider = mLivefeed.get(pos).provider;
			            mselectedeventID = mLivefeed.get(pos).eventId;
			            msubscription = Subscription.getSubscriptionInstance();
			            if (msubscription.isLoggedIn()) {
			                wabdownload();
                        } else {
			                Utils.invokeSubscriptionScreen(getActivity());
                        }
                    }
                }
			}
		});
	}

	/**
	 * On tablets a newly drawn page may autoplay the hero item. On phones drawing ends the loading
	 * state at once.
	 */
	public void updateUI() {
		if (UIUtils.isTablet) {
			updateTabUI();
			if (mHeroItem != null)
				playVideoifUserLoggedin();

		} else {
			updatePhoneUI();
			hideProgressBar();
		}
	}

	private void playVideoifUserLoggedin() {
		// Autoplay also dereferences mhomescreen, so initTabHomeScreen must run before the first
		// feed arrives on a tablet.
		Subscription subsription = Subscription.getSubscriptionInstance();
		// a playing stream keeps its event and provider for a playback retry
		if (!mPlayer.isVideoPlaying()) {
			mselectedeventID = mHeroItem.eventId;
			mselectedprovider = mHeroItem.provider;
		}
		// autoplay only while this screen (fragment 0) is the visible one
		if (subsription.isLoggedIn() && !mPlayer.isVideoPlaying()
				&& mhomescreen.getCurrentVisibileFragment() == 0) {
			wabdownload();
		} else {
			hideProgressBar();
		}
	}

	/**
	 * The adapter is created once, lazily, and needs an attached activity; without one, nothing is
	 * bound. When no feed has been stored, the error view is shown instead.
	 */
	public void updatePhoneUI() {
		errorLayout.setVisibility(View.GONE);
		heroLayout.setVisibility(View.VISIBLE);
		herolistLayout.setVisibility(View.VISIBLE);
		if (mLivefeed != null) {
			if (mLiveScreenAdaper == null) {
				if (getActivity() != null) {
					mLiveScreenAdaper = new LiveScreenAdapter(getActivity());
				}
			}
			if (mLiveScreenAdaper != null) {
				// Filtering narrows mLivefeed itself. For example, 5 items of which 2 are live
				// leave a 2-item list, and clicks use that subset until the next download replaces
				// it.
				mLivefeed = getEPGsForViewType(mLivefeed);
				mLiveScreenAdaper.setDataSource(mLivefeed);
				list.setAdapter(mLiveScreenAdaper);
				updateHeroSection();
			}
		} else {
			updateErrorUI();
		}
	}

	/**
	 * The icon beside the status text follows the provider: the provider name tested here gets the
	 * live_s_large drawable, and any other non-empty provider gets live_plus_large. A null or
	 * empty provider leaves the icon unchanged.
	 */
	public void updateHeroSection() {
		if (mHeroItem != null) {
			mTitle.setText(mHeroItem.title);
			mDesc.setText(mHeroItem.description);
			if (mHeroItem.provider != null && mHeroItem.provider.length() > 0) {
				if (mHeroItem.provider.equalsIgnoreCase("Setanta")) {
					mMatchIsAlive.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.live_s_large, 0, 0, 0);
				} else {
					mMatchIsAlive.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.live_plus_large, 0, 0, 0);
				}
			}

			if (mHeroItem.isLive.equalsIgnoreCase("true")) {
				mMatchIsAlive.setText(R.string.live_uc);
			} else {
				mMatchIsAlive.setText(R.string.live_uc);
			}
			// The listener reads mHeroItem when tapped, not when it is set, so it acts on the
			// latest hero item after a refresh.
			mWatchnow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mHeroItem.isWatchLive.equals("true")) {
					    if (AppConfig.appLocale.isGeoblocked) {
                            Toast.makeText(getActivity(), "Geoblocked", Toast.LENGTH_SHORT).show();
                        } else {
                            msubscription = Subscription.getSubscriptionInstance();
                            mselectedprovider = mHeroItem.provider;
                            mselectedeventID = mHeroItem.eventId;
                            if (msubscription.isLoggedIn()) {
                                wabdownload();
                            } else {
                                Utils.invokeSubscriptionScreen(getActivity());
                            }
                        }
                    }
				}
			});
		}

	}

	/**
	 * Restores the list and article panes that updateTabErrorUI hid, and syncs the tab images with
	 * viewType before rebinding.
	 */
	public void updateTabUI() {
		mArticlelc.setVisibility(View.VISIBLE);
		mArticlelv.setVisibility(View.VISIBLE);
		mArticleErr.setVisibility(View.GONE);
		if (viewType == VIEW_LIVE_EVENTS) {
			highlightsubmenu(R.id.ls_live);
		} else {
			highlightsubmenu(R.id.ls_all);
		}
		if (mLivefeed != null) {
			if (getActivity() != null) {
				if (mLiveScreenAdaper == null) {
					mLiveScreenAdaper = new LiveScreenAdapter(getActivity());
				}
				// temps is final so the listener keeps the exact filtered list given to the
				// adapter. A tap at position 1 opens the second live item, not the second feed
				// item.
				final List<EPGItem> temps;
				if (viewType == VIEW_LIVE_EVENTS) {
					temps = getEPGsForViewType(mLivefeed);
					mLiveScreenAdaper.setDataSource(temps);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								final int pos, long arg3) {
							Utils.showmessage(temps.get(pos).description);

							if (temps.get(pos).isWatchLive.equals("true")) {
							    if (AppConfig.appLocale.isGeoblocked) {
                                    Toast.makeText(getActivity(), "Geoblocked", Toast.LENGTH_SHORT).show();
                                } else {
                                    mselectedprovider = temps.get(pos).provider;
                                    mselectedeventID = temps.get(pos).eventId;
                                    msubscription = Subscription.getSubscriptionInstance();
                                    if (msubscription.isLoggedIn()) {
                                        wabdownload();
                                    } else {
                                        Utils.invokeSubscriptionScreen(getActivity());
                                    }
                                }
                            }
						}
					});
				} else {
					// In the all-events view the adapter and the listener both use the unfiltered
					// mLivefeed.
					mLiveScreenAdaper.setDataSource(mLivefeed);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								final int pos, long arg3) {
							Utils.showmessage(mLivefeed.get(pos).description);
							if (mLivefeed.get(pos).isWatchLive.equals("true")) {
							    if (AppConfig.appLocale.isGeoblocked) {
                                    Toast.makeText(getActivity(), "Geoblocked", Toast.LENGTH_SHORT).show();
                                } else {
                                    mselectedprovider = mLivefeed.get(pos).provider;
                                    mselectedeventID = mLivefeed.get(pos).eventId;
                                    msubscription = Subscription.getSubscriptionInstance();
                                    if (msubscription.isLoggedIn()) {
                                        wabdownload();
                                    } else {
                                        Utils.invokeSubscriptionScreen(getActivity());
                                    }
                                }
                            }
						}
					});
				}

				list.setAdapter(mLiveScreenAdaper);
			}
			updateTabletSection();
		} else {
			updateErrorUI();
		}
	}

	/**
	 * Builds a new list of the items whose isLive equals "true", ignoring case, in feed order. The
	 * input list is not modified, and an empty input gives an empty list.
	 */
	private List<EPGItem> getEPGsForViewType(List<EPGItem> livefeed) {
		List<EPGItem> items = new ArrayList<EPGItem>();
		for (int i = 0; i < livefeed.size(); i++) {
			EPGItem val = livefeed.get(i);
			if (val.isLive.equalsIgnoreCase("true")) {
				items.add(val);
			}
		}
		return items;
	}

	/**
	 * Needs mHeroItem to be non-null; mHandler sets it before updateUI. The article title shows
	 * the description and the body shows the synopsis.
	 */
	public void updateTabletSection() {
		Utils.showlogs("updateTabletSection :" + mHeroItem);
		Utils.showlogs("mHeroItem" + mHeroItem.description + " "
				+ mHeroItem.provider);
		mArticleTitle.setText(mHeroItem.description);
		mSynopsis.setText(mHeroItem.synopsis);
	}

	/**
	 * The header spinner is optional for callers, but the download always runs through
	 * downloadFeeds.
	 */
	public void refreshUI(boolean showprogressbar) {
		if (showprogressbar) {
			if (UIUtils.isTablet) {
				mTabletHeader.showRefreshProgressbar();
			} else {
				mPHHeader.showRefreshProgressbar();
			}
		}
		downloadFeeds();

	}

	/**
	 * The blocking dialog is skipped when a timer refresh has already shown the header spinner.
	 */
	public void downloadFeeds() {
		if (!mheaderprogress)
			UIUtils.showProgressBar(getActivity(),
					getString(R.string.loading_please_wait), this);
		downloadLiveScreenFeed();
	}

	private void downloadLiveScreenFeed() {
		// The host and locale come from the app locale, and the offset comes from the device
		// timezone. EPGParser parses the result, which the feed manager may cache for five
		// minutes.
		String url = String.format(
				"http://%s.tvfeed.example/feeds/epg.json/locale/%s/timezoneOffset/%s?cacheBuster=123456",
				AppConfig.appLocale.locale,
				AppConfig.appLocale.locale_param, Utils.getDeviceTimezone());
		Utils.showlogs("url : " + url);
		mdfm.downloadAndProcessFeed(DOWNLOAD_LIVE_SCREEN_FEED, EPGParser.class,
				url, AppConfig.CACHE_TIME_FIVE_MINUTES, "application/json", -1);
	}

	/**
	 * Removing pending feed results and timer ticks keeps either from reaching a destroyed
	 * fragment. The dialog is dismissed too.
	 */
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(DOWNLOAD_LIVE_SCREEN_FEED);
		mTimerHandler.removeCallbacks(autorefreshFeed);
		hideProgressBar();

	}

	/**
	 * Clears every loading indicator this page can show, and the timer flag, so the next manual
	 * download shows its dialog again. Either header may be null.
	 */
	private void hideProgressBar() {
		mheaderprogress = false;
		if (mPHHeader != null) {
			mPHHeader.hideRefreshProgressbar();
		}
		if (mTabletHeader != null) {
			mTabletHeader.hideRefreshProgressbar();
		}
		UIUtils.dismissProgressBar();
	}

	/**
	 * Returns the first item whose provider matches the name below, ignoring case. For example,
	 * providers [X, match, match] give index 1, [X, Y] gives index 0 and an empty list gives null.
	 */
	protected EPGItem getSetantaItem(ArrayList<EPGItem> livefeed) {
		// without an item from the main provider the first item leads, as on the phone
		EPGItem item = livefeed.isEmpty() ? null : livefeed.get(0);
		for (int i = 0; i < livefeed.size(); i++) {
			if (livefeed.get(i).provider.equalsIgnoreCase("Setanta")) {
				item = livefeed.get(i);
				break;
			}
		}

		return item;
	}

	/**
	 * Both variants end by closing the progress, since an error ends any pending load.
	 */
	public void updateErrorUI() {
		if (UIUtils.isTablet) {
			updateTabErrorUI();
		} else {
			updatePhoneErrorUI();
		}
		hideProgressBar();
	}

	@Override
	public void updatePhoneErrorUI() {
		// Hides the hero and list sections and shows only the error message.
		mErrorTextView.setText(mErrorStatusMsg);
		errorLayout.setVisibility(View.VISIBLE);
		heroLayout.setVisibility(View.GONE);
		herolistLayout.setVisibility(View.GONE);
	}

	@Override
	public void updateTabErrorUI() {
		// Stops playback, resets to the live-only view and swaps the list and article panes for
		// the error pane.
		mPlayer.stop();
		viewType = VIEW_LIVE_EVENTS;
		mArticlelc.setVisibility(View.GONE);
		mArticlelv.setVisibility(View.GONE);
		mArticleErr.setVisibility(View.VISIBLE);
		mArtcleError.setText(mErrorStatusMsg);
	}

	/**
	 * Requires mselectedprovider to be set, which every click path does first. For the provider
	 * named below, the current event id is fetched first and the stream is built in the
	 * DOWNLOAD_EVENT_ID branch. Other providers go straight to WABBuilder with the stored event
	 * id. Either way the stream arrives as WABBuilder.WAB_FEED on mHandler.
	 */
	private void wabdownload() {

		Subscription subcription = Subscription.getSubscriptionInstance();
		if (!subcription.isLoggedIn()) {
			Toast.makeText(getActivity(), getString(R.string.notloggedin),
					Toast.LENGTH_LONG).show();
		} else {
			if (getActivity() != null) {
			    if (AppConfig.appLocale.isGeoblocked) {
                    hideProgressBar();
                } else if (mselectedprovider.equalsIgnoreCase("setanta")) {
					UIUtils.showProgressBar(getActivity(),
							getString(R.string.loading_please_wait),
							LiveScreen.this);
					dowanloadlatestevent();

				} else {
					new WABBuilder(getActivity(), mselectedprovider,
							mselectedeventID, mHandler);
					Utils.showmessage("mselectedeventID :" + mselectedeventID
							+ " ");
					// epgItemSelected supplies the event name logged when the stream opens.
					epgItemSelected = mHeroItem;
				}
			}
		}

	}

	/**
	 * Called after a player error. It stops the player, then asks for the stream again for the
	 * stored selection.
	 */
	protected void retryplayingvideo() {
		mPlayer.stop();
		Subscription subcription = Subscription.getSubscriptionInstance();
		if (!subcription.isLoggedIn()) {
			Toast.makeText(getActivity(), getString(R.string.notloggedin),
					Toast.LENGTH_LONG).show();
		} else {
			wabdownload();
		}
	}

	/**
	 * No caching, so every play gets the current id. isdownloadingevents tells mHandler how to
	 * handle a failure of this request.
	 */
	public void dowanloadlatestevent() {
		isdownloadingevents = true;
		mdfm.downloadAndProcessFeed(DOWNLOAD_EVENT_ID,
				LatestEventParser.class, "http://as.tvfeed.example/feeds/currentEventId.json", AppConfig.CACHE_TIME_NO_CACHE,
				"application/json", -1);

	}

	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// an answer that comes once the page is detached has no screen to show on
			if (getActivity() == null)
				return;
			Response resp = (Response) msg.obj;
			// A toast-type error only shows its message. Any other error replaces the page with
			// the error view, unless the event lookup was pending, in which case the page stays
			// and only the progress closes.
			if (resp != null && resp.isError()) {
				mErrorStatusMsg = resp.getStatusMsg();
				Utils.showlogs("mErrorStatusMsg " + mErrorStatusMsg);
				if (resp.isErrorDisplayToast()) {
					if(getActivity()!=null){
						Toast.makeText(getActivity(), mErrorStatusMsg,
								Toast.LENGTH_LONG).show();
					}
					hideProgressBar();
				} else {
					if (!isdownloadingevents) {
						updateErrorUI();
					} else {
						isdownloadingevents = false;
						hideProgressBar();
					}

				}
			} else {
				switch (msg.what) {

				case DOWNLOAD_LIVE_SCREEN_FEED:
					// The parsed EPGList is read under its "programs" key, and an empty list
					// becomes the error view with a fixed message.
					EPGList feeds = (EPGList) resp.getData();
					ArrayList<EPGItem> livefeed = feeds
							.get("programs");
					if (livefeed.isEmpty()) {
						mErrorStatusMsg = "Program not available";
						updateErrorUI();
						break;
					}
					// The tablet takes its lead item from getSetantaItem, while the phone always
					// takes the first item.
					if (UIUtils.isTablet) {
						mHeroItem = getSetantaItem(livefeed);
						Utils.showlogs("DOWNLOAD_LIVE_SCREEN_FEED :"
								+ mHeroItem);
						mLivefeed = livefeed;
					} else {
						mHeroItem = livefeed.get(0);
						mLivefeed = livefeed;
					}
					updateUI();

					break;

				case DOWNLOAD_EVENT_ID:
					isdownloadingevents = false;
					final LatestEventId event = (LatestEventId) resp.getData();
					// The current event id returned by the lookup is used instead of the stored
					// one to build the stream.
					new WABBuilder(getActivity(), mselectedprovider,
							event.currentVDPEventId, mHandler);
					epgItemSelected = mHeroItem;
					break;

				// event with its playback links received
				case WABBuilder.WAB_FEED:
					// On the tablet the player pane replaces the placeholder and plays in its
					// current screen mode; the phone plays at once.
					Event mEvent = (Event) resp.getData();
					mVideoLinks = Utils.convertToVideoLinks(mEvent);
					if (UIUtils.isTablet) {
						hideLoginMessage();
						togglefullscreenMode(mPlayer.getScreenMode());
					} else {
						Utils.playVideo(mPlayer, mVideoLinks, getActivity(),
								true);
					}

					final Hashtable<String, Object> param = new Hashtable<String, Object>();
					param.put("mainName", "LivePageViewed");
					param.put("eventname", epgItemSelected.title);
					AppConfig.OmniAnalytics.logEvent("LiveStreamOpened", param);
					AppConfig.GoogAnalytics.logEvent("LiveStreamOpened", param);
					hideProgressBar();
					break;
				// data unavailable
				case 1002:
					mErrorStatusMsg = getString(R.string.data_unavailable);
					updateErrorUI();
					break;
				}
			}
		}
	};
	private String mselectedeventID;
	private String mselectedprovider;

	/**
	 * Re-applies the given mode and plays mVideoLinks. A mode that matches neither case starts
	 * nothing.
	 */
	private void togglefullscreenMode(int screenstate) {
		switch (screenstate) {

		// normal screen
		case MediaConstants.VAL_SCREEN_NORMAL:
			mPlayer.setScreenMode(MediaConstants.VAL_SCREEN_NORMAL);
			Utils.playVideo(mPlayer, mVideoLinks, getActivity(), true);
			break;
		// full screen
		case MediaConstants.FULL_SCREEN:
			mPlayer.setScreenMode(MediaConstants.FULL_SCREEN);
			Utils.playVideo(mPlayer, mVideoLinks, getActivity(), true);
			break;

		}

	}

	/**
	 * Each tick downloads the feed with the header spinner and sets mheaderprogress so no dialog
	 * appears, then reposts itself 60 seconds later. The loop ends only through removeCallbacks in
	 * onPause, onDestroy or deinitializeReceivers.
	 */
	private Runnable autorefreshFeed = new Runnable() {
		public void run() {
			isautorefreshrunning = true;
			downloadLiveScreenFeed();
			if (UIUtils.isTablet) {
				mTabletHeader.showRefreshProgressbar();
			} else {
				mPHHeader.showRefreshProgressbar();
			}
			mheaderprogress = true;
			refreshUI(false);
			mTimerHandler.postDelayed(this, 60000L);
		}
	};

	/**
	 * Enters tablet full screen. The article column fills its parent, the player container takes
	 * all the weight and the article portion collapses to zero height, with each old param saved
	 * first. The header and ad bar are hidden.
	 */
	public void hidelayout() {

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		mArticlelcparam = (LinearLayout.LayoutParams) mArticlelc
				.getLayoutParams();
		mArticlelc.setLayoutParams(params1);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		mArticlePlayerContainerparam = (LinearLayout.LayoutParams) mArticlePlayerContainer
				.getLayoutParams();
		mArticlePlayerContainer.setLayoutParams(params2);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f);
		mArticlePortionparam = (LinearLayout.LayoutParams) mArticlePortion
				.getLayoutParams();
		mArticlePortion.setLayoutParams(params);
		mTabletHeader.hideHeader();
		mhomescreen.hideadbar();

	}

	/**
	 * Must follow hidelayout, because the params it restores are saved there and are null before.
	 */
	public void unhidelayouts() {
		mPlayer.setScreenMode(MediaConstants.VAL_SCREEN_NORMAL);
		mTabletHeader.showHeader();
		mhomescreen.showadbar();
		mArticlelc.setLayoutParams(mArticlelcparam);
		mArticlePlayerContainer.setLayoutParams(mArticlePlayerContainerparam);
		mArticlePortion.setLayoutParams(mArticlePortionparam);
	}

	@Override
	public void onDoubleTap(MotionEvent e) {
		// toggle between normal (1) and full screen (1000)
		if (mPlayer.getScreenMode() == MediaConstants.VAL_SCREEN_NORMAL) {
			mPlayer.setScreenMode(MediaConstants.FULL_SCREEN);
			hidelayout();
		} else {
			unhidelayouts();
		}
	}

	/**
	 * True only when the player is in full-screen mode and a video is playing.
	 */
	public boolean isVideoPlayingInFullscreenMode() {
		if (mPlayer.getScreenMode() == MediaConstants.FULL_SCREEN) {
			if (mPlayer.isVideoPlaying())
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * Routes like wabdownload but skips the sign-in check and shows the dialog on both paths. It
	 * needs a stored provider.
	 */
	public void resumeplayingvideo() {
	    if (AppConfig.appLocale.isGeoblocked) {
            Toast.makeText(getActivity(), "Geoblocked", Toast.LENGTH_SHORT).show();
        } else if (mselectedprovider.equalsIgnoreCase("setanta")) {
			UIUtils.showProgressBar(getActivity(),
					getString(R.string.loading_please_wait), LiveScreen.this);
			dowanloadlatestevent();

		} else {
			UIUtils.showProgressBar(getActivity(),
					getString(R.string.loading_please_wait), LiveScreen.this);
			new WABBuilder(getActivity(), mselectedprovider, mselectedeventID,
					mHandler);
		}
	}

	public void stopvideoplayer() {
		if (mPlayer != null) {
			mPlayer.stop();
		}

	}

	/**
	 * Swaps the sign-in placeholder for the player.
	 */
	private void hideLoginMessage() {
		mdefaultcontainer.setVisibility(View.GONE);
		mPlayer.setVisibility(View.VISIBLE);
	}

	/**
	 * After a successful sign-in, starts the stream for the item chosen beforehand, if any was
	 * chosen.
	 */
	private BroadcastReceiver mSubscribedBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"ptv.setantasports.subscription.success")) {
				Subscription subcription = Subscription.getSubscriptionInstance();
				boolean isSubScribed = subcription.isLoggedIn();
                if (AppConfig.appLocale.isGeoblocked) {
                    Toast.makeText(getActivity(), "Geoblocked", Toast.LENGTH_SHORT).show();
                } else {
                    if (isSubScribed && mselectedprovider != null) {
                        Utils.showmessage("isSubScribed: " + isSubScribed);
                        wabdownload();
                    } else {
                        Utils.showmessage("isSubScribed: " + isSubScribed);
                    }
                }
			}
		}
	};

	/**
	 * On a player error, stops playback and requests the stream again through retryplayingvideo.
	 */
	private BroadcastReceiver mOnVideoPlayerErrReceived = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"ptv.videoplayer.playbackerror")) {
				mPlayer.stop();
				retryplayingvideo();
			}
		}
	};

	/**
	 * Registers both receivers on the activity and restarts the timer. Removing any pending tick
	 * first keeps only one in the queue.
	 */
	@Override
	public void initializeReceivers() {
		if (getActivity() != null) {
			getActivity().registerReceiver(mSubscribedBroadcast,
					new IntentFilter("ptv.setantasports.subscription.success"));
		}
		if (getActivity() != null) {
			getActivity().registerReceiver(mOnVideoPlayerErrReceived,
					new IntentFilter("ptv.videoplayer.playbackerror"));
		}
		mTimerHandler.removeCallbacks(autorefreshFeed);
		mTimerHandler.postDelayed(autorefreshFeed, 60000L);
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException on Android,
	 * so failures are ignored and repeated calls do no harm.
	 */
	@Override
	public void deinitializeReceivers() {
		stopvideoplayer();
		mTimerHandler.removeCallbacks(autorefreshFeed);
		viewType = VIEW_LIVE_EVENTS;
		Utils.showmessage("deinitializeReceivers : "+viewType);
		if (getActivity() != null) {
			try {
				getActivity().unregisterReceiver(mSubscribedBroadcast);
			} catch (Exception e) {
			}
		}
		if (getActivity() != null) {
			try {
				getActivity().unregisterReceiver(mOnVideoPlayerErrReceived);
			} catch (Exception e) {
			}
		}
	}

}
