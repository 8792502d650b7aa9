/*
 * Custom header bar for tablets that inflates its layout into itself, attaches click handlers to
 * its icons and passes taps on to listeners the host screen supplies. A tap on a tab first
 * repaints every icon through highlightNavigationTab, then sends IChangeScreen a screen index: 0
 * to 3 for the four main tabs, 4 for settings and 5 for faqs. Refresh, navigation-button and logo
 * taps go to IRefreshScreen and ITopNavigation. Those listener fields stay null until the matching
 * init...Listener method is called, so each must be set before the user can tap its views. The
 * show and hide methods switch visibility of the navigation button, the refresh spinner and the
 * header body.
 */
package ptv.setantasports.ui.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ptv.setantasports.as.R;
import ptv.setantasports.interfaces.IChangeScreen;
import ptv.setantasports.interfaces.IRefreshScreen;
import ptv.setantasports.interfaces.ITopNavigation;

/**
 * TabletHeader class to show the navigation header in tablet display.
 */

public class TabletHeader extends LinearLayout {

	private ImageView mLive;
	private ImageView mCatchUp;
	private ImageView mSchedule;
	private ImageView mComps;
	private ImageView mSettings;
	private ImageView mFaqs;
	private ImageView navigation;
	private ImageView mLogo;

	private IChangeScreen mChangeScreen;
	private IRefreshScreen mRefreshScreenListener;
	private ImageView mRefresh;
	private ITopNavigation mNavigationListener;
	/**
	 * Kept only so init can fetch the LayoutInflater service.
	 */
	private Context mContext;

	private LinearLayout mLinearHeader;
	private LinearLayout mLinearOptionsHeader;
	private RelativeLayout mTabletHeader;
	private ProgressBar mRefreshProgressBar;

	public TabletHeader(Context context) {
		super(context);
		this.mContext = context;
		// Each view is looked up once, during construction; every later method uses these fields
		// without a null check.
		init();
	}

	public TabletHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public void initChangeScreenListener(IChangeScreen changeScreen) {
		mChangeScreen = changeScreen;
	}

	public void initNavigationListener(ITopNavigation navigation) {
		mNavigationListener = navigation;
	}

	// Initialize UI controls
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views as children of this header, which
		// is why the findViewById calls below can find them.
		inflater.inflate(R.layout.tb_common_header, this);
		mTabletHeader = (RelativeLayout) findViewById(R.id.tablet_header);
		mLive = (ImageView) findViewById(R.id.live);
		mCatchUp = (ImageView) findViewById(R.id.catchup);
		mSchedule = (ImageView) findViewById(R.id.schedule);
		mComps = (ImageView) findViewById(R.id.comps);
		mSettings = (ImageView) findViewById(R.id.settings);
		mFaqs = (ImageView) findViewById(R.id.faqs);
		mRefresh = (ImageView) findViewById(R.id.refresh);
		mRefreshProgressBar = (ProgressBar) findViewById(R.id.pb_refresh);
		navigation = (ImageView) findViewById(R.id.navigation);
		mLinearHeader = (LinearLayout) findViewById(R.id.ll_nav_header);
		mLinearOptionsHeader = (LinearLayout) findViewById(R.id.ll_container_2);
		mLogo = (ImageView) findViewById(R.id.logo);
		// Handlers are attached only after every field is assigned, because initUIControls
		// dereferences all of them.
		initUIControls();
	}

	private void initUIControls() {
		mLive.setOnClickListener(screensListener);
		mCatchUp.setOnClickListener(screensListener);
		mSchedule.setOnClickListener(screensListener);
		mComps.setOnClickListener(screensListener);
		mSettings.setOnClickListener(optionsListener);
		mFaqs.setOnClickListener(optionsListener);

		mRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// initRefreshScreenListener must have been called before refresh can be tapped,
				// since the field is used without a check.
				mRefreshScreenListener.onRefreshScreenListener();
			}
		});

		navigation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNavigationListener.onNavigationChangeListener();
			}
		});
		
		mLogo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The logo acts as a second navigation toggle only while the navigation button is
				// visible, so hideNavigation also switches this shortcut off.
				if(navigation.getVisibility() == View.VISIBLE){
					mNavigationListener.onNavigationChangeListener();
				}
				
			}
		});
	}

	public void hideNavigation() {
		navigation.setVisibility(View.GONE);
	}

	public void showNavigation() {
		navigation.setVisibility(View.VISIBLE);
	}

	public void showRefreshProgressbar() {
		// Acts only when the refresh icon is VISIBLE, so a repeated call changes nothing;
		// hideRefreshProgressbar checks for GONE, so while the icon is INVISIBLE neither method
		// does anything.
		if (mRefresh.getVisibility() == View.VISIBLE) {
			mRefresh.setVisibility(View.GONE);
			mRefreshProgressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideRefreshProgressbar() {
		if (mRefresh.getVisibility() == View.GONE) {
			mRefresh.setVisibility(View.VISIBLE);
			mRefreshProgressBar.setVisibility(View.GONE);
		}
	}

	public void initRefreshScreenListener(IRefreshScreen refreshSceen) {
		this.mRefreshScreenListener = refreshSceen;
	}

	// Highlight the navigation tab to be shown with yellow tab
	public void highlightNavigationTab(int tabId) {
		// tabId is a view id. For R.id.comps, comps gets nav_comps_on and the other five get their
		// off images. An id matching no case leaves every image as it was, but the loops below
		// still clear all backgrounds.
		switch (tabId) {
		case R.id.live:
			mLive.setImageResource(R.drawable.nav_live_on);
			mCatchUp.setImageResource(R.drawable.nav_catchup_off);
			mSchedule.setImageResource(R.drawable.nav_schedule_off);
			mComps.setImageResource(R.drawable.nav_comps_off);
			mFaqs.setImageResource(R.drawable.help_off);
			mSettings.setImageResource(R.drawable.settings_off);
			break;
		case R.id.catchup:
			mLive.setImageResource(R.drawable.nav_live_off);
			mCatchUp.setImageResource(R.drawable.nav_catchup_on);
			mSchedule.setImageResource(R.drawable.nav_schedule_off);
			mComps.setImageResource(R.drawable.nav_comps_off);
			mFaqs.setImageResource(R.drawable.help_off);
			mSettings.setImageResource(R.drawable.settings_off);
			break;
		case R.id.schedule:
			mLive.setImageResource(R.drawable.nav_live_off);
			mCatchUp.setImageResource(R.drawable.nav_catchup_off);
			mSchedule.setImageResource(R.drawable.nav_schedule_on);
			mComps.setImageResource(R.drawable.nav_comps_off);
			mFaqs.setImageResource(R.drawable.help_off);
			mSettings.setImageResource(R.drawable.settings_off);
			break;
		case R.id.comps:
			mLive.setImageResource(R.drawable.nav_live_off);
			mCatchUp.setImageResource(R.drawable.nav_catchup_off);
			mSchedule.setImageResource(R.drawable.nav_schedule_off);
			mComps.setImageResource(R.drawable.nav_comps_on);
			mFaqs.setImageResource(R.drawable.help_off);
			mSettings.setImageResource(R.drawable.settings_off);
			break;
		case R.id.faqs:
			mLive.setImageResource(R.drawable.nav_live_off);
			mCatchUp.setImageResource(R.drawable.nav_catchup_off);
			mSchedule.setImageResource(R.drawable.nav_schedule_off);
			mComps.setImageResource(R.drawable.nav_comps_off);
			mFaqs.setImageResource(R.drawable.help_on);
			mSettings.setImageResource(R.drawable.settings_off);
			break;
		case R.id.settings:
			mLive.setImageResource(R.drawable.nav_live_off);
			mCatchUp.setImageResource(R.drawable.nav_catchup_off);
			mSchedule.setImageResource(R.drawable.nav_schedule_off);
			mComps.setImageResource(R.drawable.nav_comps_off);
			mFaqs.setImageResource(R.drawable.help_off);
			mSettings.setImageResource(R.drawable.settings_on);
			break;
		}

		// Every child is cast to ImageView, so this container must hold only ImageViews. The child
		// whose id equals tabId gets yellow_bg; resource 0 removes the background from the rest.
		for (int i = 0; i < mLinearHeader.getChildCount(); i++) {
			ImageView img = (ImageView) mLinearHeader.getChildAt(i);
			if (img.getId() == tabId) {
				img.setBackgroundResource(R.drawable.yellow_bg);
			} else {
				img.setBackgroundResource(0);
			}
		}

		// The second container gets the same treatment, so at most one icon across both rows ends
		// up with the yellow background.
		for (int i = 0; i < mLinearOptionsHeader.getChildCount(); i++) {
			ImageView img = (ImageView) mLinearOptionsHeader.getChildAt(i);
			if (img.getId() == tabId) {
				img.setBackgroundResource(R.drawable.yellow_bg);
			} else {
				img.setBackgroundResource(0);
			}
		}
	}

	/**
	 * Field initializers run before the constructor body calls init, so this listener already
	 * exists when initUIControls attaches it.
	 */
	private View.OnClickListener screensListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The highlight changes before the host is told; mChangeScreen must already be set
			// through initChangeScreenListener.
			highlightNavigationTab(v.getId());
			switch (v.getId()) {
			case R.id.live:
				mChangeScreen
						.onChangeScreenListener(0);
				break;
			case R.id.catchup:
				mChangeScreen
						.onChangeScreenListener(1);
				break;
			case R.id.schedule:
				mChangeScreen
						.onChangeScreenListener(2);
				break;
			case R.id.comps:
				mChangeScreen
						.onChangeScreenListener(3);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Settings and faqs carry on the numbering after the four main tabs, with faqs sent as 5 and
	 * settings as 4.
	 */
	private View.OnClickListener optionsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			highlightNavigationTab(v.getId());
			switch (v.getId()) {
			case R.id.faqs:
				mChangeScreen
						.onChangeScreenListener(5);
				break;
			case R.id.settings:
				mChangeScreen
						.onChangeScreenListener(4);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Shows the inner RelativeLayout, not this LinearLayout, so the header view's own visibility
	 * never changes.
	 */
	public void showHeader(){
		mTabletHeader.setVisibility(View.VISIBLE);
		
	}
	
	public void hideHeader(){
		mTabletHeader.setVisibility(View.GONE);
	}
}
