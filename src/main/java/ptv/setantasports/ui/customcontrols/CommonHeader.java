/*
 * Phone header bar. Its back arrow calls ITopNavigation, and the logo does the same but only while
 * the arrow is visible. The refresh icon calls IRefreshScreen. The settings and FAQ icons
 * highlight themselves and request pages 4 and 5 through IChangeScreen. The host wires the three
 * listeners through the init methods, and the refresh icon can be swapped for a progress spinner
 * while content loads.
 */
package ptv.setantasports.ui.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ptv.setantasports.as.R;
import ptv.setantasports.interfaces.IChangeScreen;
import ptv.setantasports.interfaces.IRefreshScreen;
import ptv.setantasports.interfaces.ITopNavigation;

public class CommonHeader extends LinearLayout {
	private ImageView mNavigation;
	private ImageView mRefresh;
	private ProgressBar mRefreshProgressBar;
	private ImageView mSettings;
	private ImageView mFaqs;
	private ImageView mLogo;
	private LinearLayout llheader;
	private Context mContext;
	private IChangeScreen mChangeScreen;
	private ITopNavigation mNavigationListener;

	/**
	 * Each of the three listeners is used in a click handler without a null check, so each must be
	 * set before its control is tapped.
	 */
	private IRefreshScreen mRefreshScreenListener;

	public CommonHeader(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CommonHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ph_common_header, this);

		mNavigation = (ImageView) findViewById(R.id.navigation);
		mSettings = (ImageView) findViewById(R.id.settings);
		mFaqs = (ImageView) findViewById(R.id.faqs);
		mRefresh = (ImageView) findViewById(R.id.refresh);
		mRefreshProgressBar = (ProgressBar) findViewById(R.id.pb_refresh);
		llheader = (LinearLayout) findViewById(R.id.header_container);
		mLogo = (ImageView) findViewById(R.id.logo);
		initUIControls();
	}

	public void initChangeScreenListener(IChangeScreen changeScreen) {
		mChangeScreen = changeScreen;
	}

	public void initNavigationListener(ITopNavigation navigation) {
		mNavigationListener = navigation;
	}

	public void initRefreshScreenListener(IRefreshScreen refreshSceen) {
		mRefreshScreenListener = refreshSceen;
	}

	public void hideNavigation() {
		mNavigation.setVisibility(View.GONE);
	}

	public void showNavigation() {
		mNavigation.setVisibility(View.VISIBLE);
	}

	/**
	 * The swap happens only while the refresh icon is visible. If hideRefresh already hid it, no
	 * spinner appears.
	 */
	public void showRefreshProgressbar() {
		if (mRefresh.getVisibility() == View.VISIBLE) {
			mRefresh.setVisibility(View.GONE);
			mRefreshProgressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideRefreshProgressbar() {
		// This restores the icon whenever it is GONE, so it also brings back an icon hidden by
		// hideRefresh. For example, hideRefresh followed by hideRefreshProgressbar leaves refresh
		// visible again.
		if (mRefresh.getVisibility() == View.GONE) {
			mRefresh.setVisibility(View.VISIBLE);
			mRefreshProgressBar.setVisibility(View.GONE);
		}
	}

	public void hideRefresh() {
		mRefresh.setVisibility(View.GONE);
	}

	public void showRefresh() {
		mRefresh.setVisibility(View.VISIBLE);
	}

	private void initUIControls() {
		mNavigation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mNavigationListener.onNavigationChangeListener();
			}
		});

		mLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The logo acts as a back button only while the arrow is shown, so the visibility
				// of mNavigation gates both controls.
				if (mNavigation.getVisibility() == View.VISIBLE) {
					mNavigationListener.onNavigationChangeListener();
				}
			}
		});

		mSettings.setOnClickListener(screenlisteners);
		mFaqs.setOnClickListener(screenlisteners);
		mRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRefreshScreenListener.onRefreshScreenListener();
			}
		});

	}

	/**
	 * One listener is shared by the settings and FAQ icons and tells them apart by view id.
	 * Indices 4 and 5 must match the host's page order.
	 */
	OnClickListener screenlisteners = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The highlight runs before the switch, so the icon updates even if the host ignores a
			// switch to the current page.
			highlightNavigationTab(v.getId());
			switch (v.getId()) {
			case R.id.faqs:
				mChangeScreen.onChangeScreenListener(5);
				break;

			case R.id.settings:
				mChangeScreen.onChangeScreenListener(4);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * tabId is a view id, not a pager index. Any other id turns both icons off.
	 */
	public void highlightNavigationTab(int tabId) {
		switch (tabId) {
		case R.id.faqs:
			mFaqs.setImageResource(R.drawable.help_on);
			mSettings.setImageResource(R.drawable.settings_off);
			break;

		case R.id.settings:
			mFaqs.setImageResource(R.drawable.help_off);
			mSettings.setImageResource(R.drawable.settings_on);
			break;

		default:
			mFaqs.setImageResource(R.drawable.help_off);
			mSettings.setImageResource(R.drawable.settings_off);
			break;
		}

		// Every child of header_container is cast to ImageView, so that container may hold only
		// ImageViews. The child matching tabId gets yellow_bg, and the rest have their background
		// cleared with resource 0.
		for (int i = 0; i < llheader.getChildCount(); i++) {
			ImageView img = (ImageView) llheader.getChildAt(i);
			if (img.getId() == tabId) {
				img.setBackgroundResource(R.drawable.yellow_bg);
			} else {
				img.setBackgroundResource(0);
			}
		}
	}
}
