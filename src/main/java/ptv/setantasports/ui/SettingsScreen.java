/*
 * Builds the settings screen as either a tablet master-detail layout or a phone list, chosen by
 * UIUtils.isTablet. On a tablet, a row click highlights the row and hides every detail panel. It
 * then shows one of three things: the activation panel, the login or logout panel picked from the
 * Subscription state, or a locale-formatted page in the embedded WebView. When that page finishes
 * it calls updateUI, and a failed load posts to mHandler to show the error panel. On a phone, a
 * row click stores the title, URL and fit flag in Utils static fields and then asks the
 * IChangeScreen listener to switch screens, so initChangeScreenListener must run before any phone
 * row click. Login goes through SingleSignOn, which posts UPDATE_SUBSCRIPTION_UI to mhandler to
 * refresh the login panel.
 */
package ptv.setantasports.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ptv.lib.network.Response;
import ptv.setantasports.adapters.SettingsScreenAdapter;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.interfaces.IChangeScreen;
import ptv.setantasports.interfaces.IScreen;
import ptv.setantasports.subscription.SingleSignOn;
import ptv.setantasports.subscription.Subscription;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;

public class SettingsScreen extends Fragment implements IScreen, View.OnClickListener {


	/**
	 * Row positions in the settings list, with NEW_USERS at 0 and the rest at 1 to 6; they must
	 * match the order of Utils.getSettingsArrayList, because settings.get(position) supplies each
	 * row's title and analytics name.
	 */
	private static final int EXISTING_USERS = 1;
	private static final int SHARE_APP = 2;
	private static final int RATE_APP = 3;
	private static final int CONTACT_US = 4;
	private static final int TNC = 5;
	private static final int PRIPOL = 6;
	private static final int NEW_USERS = 0;
	/**
	 * Message code that SingleSignOn is given, through setHandler, to post to mhandler.
	 */
	private static final int UPDATE_SUBSCRIPTION_UI = 3334;
	/**
	 * Negative sentinel for showView that leaves every detail panel hidden; the other showView
	 * cases switch on R.id values.
	 */
	private static final int NO_VIEW = -345123;

	private View view;
	private ListView settingsListView;
	private ArrayAdapter<String> ph_settingsAdapter;
	private WebView tablet_webView;
	private LinearLayout tb_activationLayout;
	private LinearLayout tb_loginLayout;
	private LinearLayout tb_logoutLayout;
	private EditText mUsername;
	private EditText mPassword;
	private ImageButton mloginButton;
	private ImageButton mlogoutButton;
	private TextView mLoggedinEmail;
	/**
	 * Trimmed credentials kept between the login click and login(), which reads them.
	 */
	private String musname;
	private String muspasswd;
	private Button tb_activateSetanta;
	private TextView tb_orTextView;
	private Button tb_activateSubscribe;
	private TextView pageTitle;
	private LayoutInflater mInflater;

	private LinearLayout errorLayout;
	private TextView mErrorTextView;
	private String mErrorStatusMsg = "";
	/**
	 * Stays null until initChangeScreenListener is called; phone row clicks dereference it.
	 */
	private IChangeScreen mChangeScreen;

	public static SettingsScreen getSettings() {
		return new SettingsScreen();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Kept because initTabUI and initPhoneUI inflate from it; whichever runs sets view, which
		// is returned here.
		mInflater = inflater;
		initUI();
		return view;
	}


	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Do NOT Dismiss the progress bar on cancel

	}

	@Override
	public void initUI() {
		if (UIUtils.isTablet) {
			initTabUI();
		} else {
			initPhoneUI();
		}
	}

	/**
	 * Assigned only by initTabUI; loaddefaultpage uses it, and refreshUI calls that only on
	 * tablets.
	 */
	SettingsScreenAdapter settingsAdapter;

	@Override
	public void initTabUI() {

		view = mInflater.inflate(R.layout.tb_settings_screen, null);
		settingsListView = (ListView) view.findViewById(R.id.settings_list);
		pageTitle = (TextView) view
				.findViewById(R.id.settings_detail_textview);
		tablet_webView = (WebView) view
				.findViewById(R.id.settings_tablet_webView);
		tb_activationLayout = (LinearLayout) view
				.findViewById(R.id.activation_layout);
		tb_activateSetanta = (Button) view.findViewById(R.id.activate_setanta);
		tb_orTextView = (TextView) view.findViewById(R.id.activate_or_textview);

		tb_activateSubscribe = (Button) view
				.findViewById(R.id.activate_subscribe);
		tb_loginLayout = (LinearLayout) view.findViewById(R.id.login_layout);
		tb_logoutLayout = (LinearLayout) view.findViewById(R.id.logout_layout);
		/** Error Layout **/
		errorLayout = (LinearLayout) view.findViewById(R.id.errorsection);
		mErrorTextView = (TextView) view.findViewById(R.id.txt_error);

		tb_activateSetanta.setOnClickListener(this);
		tb_activateSubscribe.setOnClickListener(this);
		mloginButton = (ImageButton) view.findViewById(R.id.subs_login);
		mlogoutButton = (ImageButton) view.findViewById(R.id.subs_logout);
		mUsername = (EditText) view.findViewById(R.id.username);
		mPassword = (EditText) view.findViewById(R.id.userpassword);
		mLoggedinEmail = (TextView) view.findViewById(R.id.logout_emailid);

		// In the "AS" locale the activation button and its "or" label are hidden, so only the
		// subscribe button remains.
		if (AppConfig.appLocale.locale_param.equals("AS")) {
			tb_orTextView.setVisibility(View.GONE);
			tb_activateSetanta.setVisibility(View.GONE);
		}

		tablet_webView.setVerticalScrollBarEnabled(false);
		tablet_webView.getSettings().setJavaScriptEnabled(true);
		// Returning false from shouldOverrideUrlLoading keeps link navigation inside this WebView.
		tablet_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // Refuse pages with invalid certificates
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// updateUI shows the web view, hides the error panel and dismisses the progress
				// spinner that row clicks open for web pages.
				updateUI();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Posted without an obj, so mHandler skips the Response branch and shows the
				// generic data_unavailable message.
				mHandler.sendEmptyMessage(1002);
			}
		});

		mloginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both fields are trimmed first, so input of only spaces counts as empty; the
				// username is checked first, so at most one toast appears.
				musname = mUsername.getText().toString().trim();
				muspasswd = mPassword.getText().toString().trim();

				if (musname.isEmpty()) {

					Toast.makeText(getActivity(),
							getString(R.string.username_empty),
							Toast.LENGTH_LONG).show();
				} else if (muspasswd.isEmpty()) {
					Toast.makeText(getActivity(),
							getString(R.string.pwd_empty), Toast.LENGTH_LONG)
							.show();
				} else {
					login();
				}
			}
		});

		mlogoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// After logging out, updateSubscriptionUI sees the logged-out state and swaps the
				// panel back to the login form.
				Subscription.logOutofSubscription(getActivity());
				updateSubscriptionUI();
			}
		});

		settingsAdapter = new SettingsScreenAdapter(getActivity());
		// Captured by the click listener; each clicked position indexes this list for the page
		// title and the analytics name.
		final ArrayList<String> settings = Utils.getSettingsArrayList();
		settingsAdapter.setDataSource(settings);
		settingsListView.setAdapter(settingsAdapter);

		settingsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Highlight the row and hide all panels first, so the switch below only
						// needs to reveal its own panel.
						handleRowSelections(view, position);
						showView(NO_VIEW);
						// These four rows load no remote page, so they get no spinner. The other
						// rows show a spinner with this fragment as cancel listener, and updateUI
						// dismisses it when the page finishes.
						if (position == NEW_USERS || position == EXISTING_USERS
								|| position == SHARE_APP
								|| position == RATE_APP) {
							tablet_webView.setVisibility(View.VISIBLE);
						} else {
							/** show progress spinner for website pages **/
							UIUtils.showProgressBar(getActivity(),
									getString(R.string.loading_please_wait),
									SettingsScreen.this);
							tablet_webView.setVisibility(View.GONE);
						}
						// Event name is the row title with spaces removed plus "PageViewed"; for
						// example, "Contact Us" becomes "ContactUsPageViewed".
						AppConfig.OmniAnalytics.logEvent(settings.get(position).replaceAll(" ","") + "PageViewed", null);
						AppConfig.GoogAnalytics.logEvent(settings.get(position).replaceAll(" ","") + "PageViewed", null);
						switch (position) {
						case NEW_USERS:
							// An empty URL makes updateDetailPage hide the web view again, so only
							// the title and the activation panel are shown.
							updateDetailPage(settings.get(NEW_USERS), "", false);
							showView(R.id.activation_layout);
							break;
						case EXISTING_USERS:
							updateSubscriptionUI();
							break;
						case SHARE_APP:
							// Only the title changes here; the empty URL keeps the web view hidden
							// while the share sheet opens.
							updateDetailPage(settings.get(SHARE_APP), "", false);
							Utils.invokeShareApp(getActivity(), "Share",
									AppConfig.appLocale.shareappurl);
							break;
						case RATE_APP:
							updateDetailPage(settings.get(RATE_APP), "", false);
							Utils.gotoMarketPlace(getActivity());
							break;
						case CONTACT_US:
							// Each web page URL is a format string filled with the current locale;
							// contact uses the plain layout, while terms and privacy pass true to
							// fit the page to the screen.
							updateDetailPage(
									settings.get(CONTACT_US),
									String.format(Utils.CONTACT_US_URL,
											AppConfig.appLocale.locale), false);
							break;
						case TNC:
							updateDetailPage(
									settings.get(TNC),
									String.format(
											Utils.TERMS_AND_CONDITIONS_URL,
											AppConfig.appLocale.locale), true);
							break;
						case PRIPOL:
							updateDetailPage(
									settings.get(PRIPOL),
									String.format(Utils.PRIVACY_POLICY_URL,
											AppConfig.appLocale.locale), true);
							break;
						}
					}
				});

	}

	/**
	 * The handler is registered before loginUser, so the UPDATE_SUBSCRIPTION_UI message reaches
	 * mhandler when login completes; the error dialog is switched on first as well.
	 */
	protected void login() {
		UIUtils.showProgressBar(getActivity(),
				getActivity().getString(R.string.loading_please_wait));
		SingleSignOn signin = SingleSignOn
				.getSingleSignon(getActivity());
		signin.showerrordialog(true);
		signin.setHandler(mhandler, UPDATE_SUBSCRIPTION_UI);
		signin.loginUser(musname, muspasswd);

	}

	/**
	 * Resets the shared selection to row 0 and notifies the adapter so it redraws its rows, then
	 * shows the NEW_USERS title and the activation panel; it needs the tablet UI to have been
	 * built.
	 */
	private void loaddefaultpage() {
		Utils.PREVIOUS_PAGE_SELECTED = 0;
		settingsAdapter.notifyDataSetChanged();
		updateDetailPage(Utils.getSettingsArrayList().get(NEW_USERS),"", false);
		showView(R.id.activation_layout);
	}

	/**
	 * A no-argument Handler runs on the looper of the thread that creates the fragment. Only
	 * UPDATE_SUBSCRIPTION_UI is handled; other codes are ignored.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUBSCRIPTION_UI:
				updateSubscriptionUI();
				break;
			}
		}
	};

	/**
	 * When logged in, shows the logout panel with the account name from Subscription; otherwise
	 * clears that label and shows the login form. Both titles are fixed strings.
	 */
	protected void updateSubscriptionUI() {
		Subscription subcription = Subscription.getSubscriptionInstance();
		if (subcription.isLoggedIn()) {
			updateDetailPage("SETANTA SPORTS PLUS","", false);
			mLoggedinEmail.setText(subcription.getmUsername());
			showView(R.id.logout_layout);
		} else {

			updateDetailPage("LOG IN TO YOUR ACCOUNT","", false);
			mLoggedinEmail.setText("");
			showView(R.id.login_layout);
		}

	}

	/**
	 * Writes the Utils statics first, then drives the view from them. pageToFit switches overview
	 * mode and wide viewport on or off together. An empty URL hides the web view instead of
	 * loading anything, which overrides the VISIBLE set by the row-click listener.
	 */
	private void updateDetailPage(String title, String url,boolean pageToFit){
		Utils.TITLE_FOR_WEBVIEW = title;
		Utils.URL_FOR_WEBVIEW = url;
		Utils.PAGE_TO_FIT  = pageToFit;
		pageTitle.setText(Utils.TITLE_FOR_WEBVIEW);
		if(Utils.PAGE_TO_FIT){
			tablet_webView.getSettings().setLoadWithOverviewMode(true);
			tablet_webView.getSettings().setUseWideViewPort(true);
		}else{
			tablet_webView.getSettings().setLoadWithOverviewMode(false);
			tablet_webView.getSettings().setUseWideViewPort(false);
		}
		if(Utils.URL_FOR_WEBVIEW.length()!=0){
			tablet_webView.setVisibility(View.VISIBLE);
			tablet_webView.loadUrl(Utils.URL_FOR_WEBVIEW);
		}else{
			tablet_webView.setVisibility(View.GONE);
		}
	}
	/**
	 * getChildAt takes an index among the visible children, so the absolute row is offset by the
	 * first visible position; for example, previous row 5 with row 3 at the top gives child 2.
	 */
	private void handleRowSelections(View rowView, int position) {
		// Default Normal Row View; a row scrolled out of view is redrawn by the adapter.
		View previousView = settingsListView.getChildAt(Utils.PREVIOUS_PAGE_SELECTED
				- settingsListView.getFirstVisiblePosition());
		if (previousView != null) {
			previousView.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			((TextView) previousView.findViewById(R.id.settings_textview))
					.setTextColor(Color.WHITE);
		}

		// The new position is stored before highlighting, so the next click knows which row to
		// reset.
		Utils.PREVIOUS_PAGE_SELECTED = position;

		// Active Selection View.
		rowView.setBackgroundColor((getResources()
				.getColor(R.color.setanta_yelow)));
		((TextView) rowView.findViewById(R.id.settings_textview))
				.setTextColor(Color.BLACK);
	}

	/**
	 * Hides all four panels, then reveals at most the one whose id is passed; NO_VIEW and unknown
	 * ids leave everything hidden.
	 */
	private void showView(int view) {
		tablet_webView.setVisibility(View.GONE);
		tb_activationLayout.setVisibility(View.GONE);
		tb_loginLayout.setVisibility(View.GONE);
		tb_logoutLayout.setVisibility(View.GONE);
		switch (view) {
		case NO_VIEW:
			tablet_webView.setVisibility(View.GONE);
			tb_activationLayout.setVisibility(View.GONE);
			tb_loginLayout.setVisibility(View.GONE);
			tb_logoutLayout.setVisibility(View.GONE);
			break;

		case R.id.login_layout:
			tb_loginLayout.setVisibility(View.VISIBLE);
			break;

		case R.id.logout_layout:
			tb_logoutLayout.setVisibility(View.VISIBLE);
			break;

		case R.id.settings_tablet_webView:
			tablet_webView.setVisibility(View.VISIBLE);
			break;
		case R.id.activation_layout:
			tb_activationLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void initPhoneUI() {

		// The phone list uses a plain ArrayAdapter over getSettingsArray, while clicks index
		// getSettingsArrayList, so both must list the rows in the same order.
		view = mInflater.inflate(R.layout.ph_settings_screen, null);
		settingsListView = (ListView) view.findViewById(R.id.settings_list);
		ph_settingsAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.ph_settings_row, R.id.settings_textview,
				Utils.getSettingsArray());
		settingsListView.setAdapter(ph_settingsAdapter);

		final ArrayList<String> settings = Utils.getSettingsArrayList();
		settingsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						AppConfig.OmniAnalytics.logEvent(settings.get(position).replaceAll(" ","") + "PageViewed", null);
						AppConfig.GoogAnalytics.logEvent(settings.get(position).replaceAll(" ","") + "PageViewed", null);
						switch (position) {
						case NEW_USERS:
							// Passes an empty URL with pageToFit true and navigation flag false,
							// which makes navigateToSettingsDetail request screen 8.
							navigateToSettingsDetail(settings.get(NEW_USERS),"",true,false);
							break;
						case EXISTING_USERS:
							// Switches straight to screen 9 without setting any Utils detail
							// fields.
							mChangeScreen
									.onChangeScreenListener(9);
							break;
						case SHARE_APP:
							Utils.invokeShareApp(getActivity(), "Share",
									AppConfig.appLocale.shareappurl);
							break;
						case RATE_APP:
							Utils.gotoMarketPlace(getActivity());
							break;
						case CONTACT_US:
							navigateToSettingsDetail(settings.get(CONTACT_US),
									Utils.CONTACT_US_URL,false,true);
							break;
						case TNC:
							navigateToSettingsDetail(settings.get(TNC),
									Utils.TERMS_AND_CONDITIONS_URL,false,true);
							break;
						case PRIPOL:
							navigateToSettingsDetail(settings.get(PRIPOL),
									Utils.PRIVACY_POLICY_URL,false,true);
							break;
						}
					}

				});
	}

	/**
	 * The Utils statics are set before the listener is called, so the next screen can read them;
	 * the flag picks screen 7 when true and screen 8 when false.
	 */
	private void navigateToSettingsDetail(String title, String url, boolean pageToFit, boolean navigatingToSettingsDetail) {
		Utils.TITLE_FOR_WEBVIEW = title;
		Utils.URL_FOR_WEBVIEW = url;
		Utils.PAGE_TO_FIT = pageToFit;

		if (navigatingToSettingsDetail) {
			mChangeScreen.onChangeScreenListener(7);
		} else {
			mChangeScreen.onChangeScreenListener(8);
		}
	}

	@Override
	public void updateUI() {
		// Both branches end by dismissing the progress spinner, whichever layout is active.
		if (UIUtils.isTablet) {
			updateTabUI();
		} else {
			updatePhoneUI();
		}
		hideProgressBar();
	}

	@Override
	public void updatePhoneUI() {

	}

	@Override
	public void updateTabUI() {
		// Called after a page finishes, so any earlier error panel is cleared.
		tablet_webView.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}

	@Override
	public void refreshUI(boolean showprogressbar) {
		// Only tablets reset to the default page; the phone list keeps no selection.
		if (UIUtils.isTablet) {
			loaddefaultpage();
		}
	}

	@Override
	public void downloadFeeds() {

	}

	@Override
	public void initializeReceivers() {

	}

	@Override
	public void deinitializeReceivers() {

	}

	/**
	 * PREVIOUS_PAGE_SELECTED is a Utils static, so without the reset a later instance would
	 * un-highlight a stale row index on its first click.
	 */
	@Override
	public void onDestroy() {
		// Reset the previous page selection
		Utils.PREVIOUS_PAGE_SELECTED = 0;
		super.onDestroy();
	}

	/** Handler for error messages, e.g. from the web view **/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An error Response in obj wins and shows its status message; otherwise only code 1002
			// is handled, showing the generic message.
			Response resp = (Response) msg.obj;
			if (resp != null && resp.isError()) {
				mErrorStatusMsg = resp.getStatusMsg();
				updateErrorUI();
			} else {
				switch (msg.what) {

				case 1002:
					mErrorStatusMsg = getString(R.string.data_unavailable);
					updateErrorUI();
					break;
				}
			}
		}
	};

	@Override
	public void updateErrorUI() {
		if (UIUtils.isTablet) {
			updateTabErrorUI();
		} else {
			updatePhoneErrorUI();
		}
	}

	@Override
	public void updatePhoneErrorUI() {

	}

	@Override
	public void updateTabErrorUI() {
		// Replaces the web view with the error panel, showing the message stored in
		// mErrorStatusMsg.
		mErrorTextView.setText(mErrorStatusMsg);
		tablet_webView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	private void hideProgressBar() {
		UIUtils.dismissProgressBar();
	}

	/**
	 * Must be called before a phone row click, since those clicks go through this listener.
	 */
	public void initChangeScreenListener(IChangeScreen changeScreen) {
		mChangeScreen = changeScreen;
	}

	@Override
	public void onClick(View v) {
		// Each button logs its analytics event and then opens its page in the external browser;
		// activate_setanta is hidden in the "AS" locale.
		switch (v.getId()) {
		case R.id.activate_setanta:
			AppConfig.OmniAnalytics.logEvent("SettingsActivationPage", null);
			AppConfig.GoogAnalytics.logEvent("SettingsActivationPage", null);
			Utils.showURLInBrowser("https://secure.streaming.example/activation-ios", getActivity());
			break;
		case R.id.activate_subscribe:
			AppConfig.OmniAnalytics.logEvent("SettingsSubscribePage", null);
			AppConfig.GoogAnalytics.logEvent("SettingsSubscribePage", null);
			Utils.showURLInBrowser(AppConfig.appLocale.subscribeurl,	getActivity());
			break;
		}
	}

	/**
	 * Builds a dialog with its own web view titled with the NEW_USERS row, fit to the screen and
	 * with JavaScript enabled; it closes on an outside touch, and both page finish and load error
	 * dismiss the progress spinner.
	 */
	private void showWebViewInDialog(String url) {
		Dialog dialog = new Dialog(getActivity());
		dialog.setCanceledOnTouchOutside(true);
		View view = mInflater.inflate(R.layout.ph_settings_detail_screen, null);
		TextView detailTitle = (TextView) view
				.findViewById(R.id.settings_detail_textview);
		WebView detailWebView = (WebView) view
				.findViewById(R.id.settings_detail_webview);
		detailTitle.setText(Utils.getSettingsArrayList().get(NEW_USERS));
		detailWebView.getSettings().setLoadWithOverviewMode(true);
		detailWebView.getSettings().setUseWideViewPort(true);
		detailWebView.getSettings().setJavaScriptEnabled(true);
		detailWebView.loadUrl(url);
		detailWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // Refuse pages with invalid certificates
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideProgressBar();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				hideProgressBar();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
}
