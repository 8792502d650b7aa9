/*
 * Shows the FAQ list and, on tablets, the chosen answer in a WebView beside it. onCreateView
 * builds one of two layouts depending on UIUtils.isTablet. On tablets a row click or refreshUI
 * looks up a title in the Utils FAQ key list, maps it to a URL format, fills in the app locale and
 * loads it. The WebViewClient callbacks then either show the page or route a load error through
 * mHandler to the error panel. On phones a row click only stores the title and URL in Utils fields
 * and asks the change-screen listener to open page 7. The selected row index lives in
 * Utils.PREVIOUS_PAGE_SELECTED until onDestroy resets it.
 */
package ptv.setantasports.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ptv.lib.network.Response;
import ptv.setantasports.adapters.SettingsScreenAdapter;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.interfaces.IChangeScreen;
import ptv.setantasports.interfaces.IScreen;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;

public class FAQScreen extends Fragment 
		implements IScreen
{
	
	private LayoutInflater mInflater;
	private View view;
	
	private ListView faqsListView;
	private WebView tablet_webView;
	private LinearLayout errorLayout;
	
	private TextView mErrorTextView;
	private TextView pageTitle;
	private ArrayAdapter<Object> ph_faqsAdapter;
	SettingsScreenAdapter tb_faqsAdapter;
	private IChangeScreen mChangeScreen;
	private String mErrorStatusMsg = "";
	/**
	 * Set by onReceivedError and cleared by onPageStarted, so onPageFinished can tell a failed
	 * load from a good one; each new load starts from false.
	 */
	private boolean mPageFailed;
	
	/**
	 * Built with the looper of the thread that constructs the fragment, so messages are handled on
	 * that thread. A message carrying an error Response shows that response's status text;
	 * otherwise what 1002 shows the data-unavailable text, and other codes are ignored.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			// sendEmptyMessage leaves obj null, so the 1002 sent by the WebViewClient skips the
			// Response branch and reaches the switch below.
			Response resp = (Response) msg.obj;
			
			if (resp != null && resp.isError())
			{
				mErrorStatusMsg = resp.getStatusMsg();
				updateErrorUI();
			}
			else
			{
				switch (msg.what)
				{
				case 1002:
        	
					mErrorStatusMsg = getString(R.string.data_unavailable);
					updateErrorUI();
			
					break;
				default:
					break;
				}
			}
		}
	};
	
	public FAQScreen() 
	{
	}
	
	public static FAQScreen getFAQsScreen()
	  {
	    return new FAQScreen();
	  }
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState)
	  {
	    // initUI and the init methods read mInflater, so it must be stored first; the inflated
	    // view has a null parent and is not attached here.
	    mInflater = inflater;
	    initUI();
	    return view;
	  }
	
	@Override
    public void onResume() {
    super.onResume();
    Utils.setDisplayedScreenName(AppConfig.FRAGMENT_FAQS_ID);
	}
	@Override
	public void onCancel(DialogInterface dialog) 
	{
	}

	@Override
	public void initUI() 
	{
		if(UIUtils.isTablet)
		{
			initTabUI();
		}
		else
		{	
			initPhoneUI();
		}
	}

	@Override
	public void initTabUI() 
	{
		view = mInflater.inflate(R.layout.tb_settings_screen, null);
		faqsListView = (ListView) view.findViewById(R.id.settings_list);
		pageTitle = (TextView) view.findViewById(R.id.settings_detail_textview);
		tablet_webView = (WebView) view.findViewById(R.id.settings_tablet_webView);
		errorLayout = (LinearLayout)view.findViewById(R.id.errorsection);
		mErrorTextView = (TextView)view.findViewById(R.id.txt_error);
		
		//disable scroll bar
		tablet_webView.setVerticalScrollBarEnabled(false);
		
		//enable javascript
		tablet_webView.getSettings().setJavaScriptEnabled(true);

		WebViewClient myWebViewClient = new WebViewClient()
		{
			@Override
	        public boolean shouldOverrideUrlLoading(WebView  view, String  url) 
			{
	    		// Returning false lets the WebView load followed links itself inside the pane.
	    		return false;
	        }
			
			@Override
	        public void onPageStarted(WebView  view, String  url, Bitmap  favicon)
			{	
				super.onPageStarted(view, url, favicon);
				mPageFailed = false;
			}
			
			@Override
	        public void onPageFinished(WebView view, String url)
			{	
				super.onPageFinished(view, url);
				// This also runs after an error: then only the progress bar shown on row click is
				// dismissed, and the unavailable message stays.
				if (mPageFailed)
					hideProgressBar();
				else
					updateUI();
			}
			
			@Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{ 
				super.onReceivedError(view, errorCode, description, failingUrl);
				mPageFailed = true;
				// The error panel is shown through the handler; the page then finishes with
				// mPageFailed set, so onPageFinished does not call updateUI and the panel stays.
				mHandler.sendEmptyMessage(1002);
            }
		};
		
		tablet_webView.setWebViewClient(myWebViewClient);
		
		tb_faqsAdapter = new SettingsScreenAdapter(getActivity());
		// The adapter shows the same key list that updateDetailPage indexes, so a row position
		// maps straight to its title.
		tb_faqsAdapter.setDataSource(Utils.getFAQsKeysArray());
		faqsListView.setAdapter(tb_faqsAdapter);
		
		faqsListView.setOnItemClickListener(new ListView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id)
			{
				// The progress bar shown next is dismissed in onPageFinished whether the load
				// succeeds or fails. Event names are the title with every space removed plus
				// PageViewed, e.g. "Payment Help" gives "PaymentHelpPageViewed".
				Utils.showmessage("Item click... " + position);
				
				//show progress indicator		
				UIUtils.showProgressBar(getActivity(), getString(R.string.loading_please_wait), FAQScreen.this);
				
				//toggle row
				handleRowSelections(view, position);
					
				//load webpage
				updateDetailPage(position);
				
				//Omn
				AppConfig.OmniAnalytics.logEvent(Utils.TITLE_FOR_WEBVIEW.replaceAll(" ", "")+"PageViewed", null);
				
				//Google Analytics
				AppConfig.GoogAnalytics.logEvent(Utils.TITLE_FOR_WEBVIEW.replaceAll(" ", "")+"PageViewed", null);
			}
		});
		
	}

	@Override
	public void initPhoneUI() 
	{
		view = mInflater.inflate(R.layout.ph_settings_screen, null);
		faqsListView = (ListView) view.findViewById(R.id.settings_list);
		
		// Each phone row's text is the item's toString, which the click handler uses as the key
		// into the FAQ map.
		ph_faqsAdapter = new ArrayAdapter<Object>(getActivity(), R.layout.ph_settings_row, R.id.settings_textview, Utils.getFAQsObjectKeysArray());
		faqsListView.setAdapter(ph_faqsAdapter);
		
		faqsListView.setOnItemClickListener(new ListView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Utils.showmessage("Item click... " + position);
				
				// Title and URL are stored in Utils fields for the next screen; every row title
				// must be a key of the FAQ map, since a missing key makes get return null before
				// toString.
				Utils.TITLE_FOR_WEBVIEW = parent.getItemAtPosition(position).toString();
				Utils.URL_FOR_WEBVIEW = Utils.getFAQsHashMap().get(parent.getItemAtPosition(position).toString()).toString();
				Utils.PAGE_TO_FIT = false;
				
				//analytics
				AppConfig.OmniAnalytics.logEvent(Utils.TITLE_FOR_WEBVIEW+"PageViewed", null);
				
				//analytics
				AppConfig.GoogAnalytics.logEvent(Utils.TITLE_FOR_WEBVIEW+"PageViewed", null);
				
				// Page 7 is the settings detail entry in PHHomeScreen's list; mChangeScreen must
				// be set through initChangeScreenListener before any phone row is clicked.
				mChangeScreen.onChangeScreenListener(7);
			}
		});
	}
	
	/**
	 * The stored URL is a format string, and String.format fills its placeholder with the app
	 * locale; a URL without a placeholder is loaded unchanged.
	 */
	private void updateDetailPage(int position)
	{
		
		Utils.TITLE_FOR_WEBVIEW = Utils.getFAQsKeysArray().get(position).toString();
		Utils.URL_FOR_WEBVIEW = Utils.getFAQsHashMap().get(Utils.TITLE_FOR_WEBVIEW).toString();
		
		pageTitle.setText(Utils.TITLE_FOR_WEBVIEW);
		tablet_webView.loadUrl(String.format(Utils.URL_FOR_WEBVIEW, AppConfig.appLocale.locale));
	}
	
	/**
	 * The child index is relative to the first visible row: previous 5 with first visible 3 gives
	 * child 2. An index below zero or past the last child makes getChildAt return null, so only
	 * the new row changes.
	 */
	private void handleRowSelections(View view, int position)
	{
		//toggle row background color; a row scrolled out of view is redrawn by the adapter
		View v = faqsListView.getChildAt(Utils.PREVIOUS_PAGE_SELECTED - faqsListView.getFirstVisiblePosition());
		if (v != null)
		{
			v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			TextView txtview = (TextView)v.findViewById(R.id.settings_textview);
			txtview.setTextColor(0xffffffff);
		}
		
		// Stored before the new row is highlighted so the next click knows which row to reset.
		Utils.PREVIOUS_PAGE_SELECTED =  position;
		
		//set background color of selected row
		view.setBackgroundColor(getResources().getColor(R.color.setanta_yelow));
		((TextView)view.findViewById(R.id.settings_textview)).setTextColor(0xff000000);
	}

	/**
	 * Reached from onPageFinished after a good load; it always ends by dismissing the progress
	 * bar.
	 */
	@Override
	public void updateUI() 
	{
		if(UIUtils.isTablet)
		{
			updateTabUI();
		}
		else
		{	
			updatePhoneUI();
		}
		
		hideProgressBar();
	}

	@Override
	public void updatePhoneUI() 
	{
		
	}

	@Override
	public void updateTabUI() 
	{
		tablet_webView.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * On phones this does nothing; on tablets it reloads the first FAQ.
	 */
	@Override
	public void refreshUI(boolean showprogressbar) 
	{
		if(UIUtils.isTablet)
		{
			loaddefaultpage();
		}
	}
	
	/**
	 * Resets the selection to index 0 before notifyDataSetChanged so the list redraws against it;
	 * the key list must not be empty, as get(0) would throw. No progress bar is shown here, but
	 * onPageFinished dismisses it anyway.
	 */
	private void loaddefaultpage()
	{
		Utils.TITLE_FOR_WEBVIEW = Utils.getFAQsKeysArray().get(0).toString();
		Utils.URL_FOR_WEBVIEW = Utils.getFAQsHashMap().get(Utils.TITLE_FOR_WEBVIEW).toString();
		Utils.PAGE_TO_FIT = false;
		Utils.PREVIOUS_PAGE_SELECTED = 0;
		
		tb_faqsAdapter.notifyDataSetChanged();
		updateDetailPage(Utils.PREVIOUS_PAGE_SELECTED);
		
		//analytics
		AppConfig.OmniAnalytics.logEvent(Utils.TITLE_FOR_WEBVIEW.replaceAll(" ", "")+"PageViewed", null);
		
		//analytics
		AppConfig.GoogAnalytics.logEvent(Utils.TITLE_FOR_WEBVIEW.replaceAll(" ", "")+"PageViewed", null);
		
	}

	@Override
	public void downloadFeeds() 
	{
		
	}

	@Override
	public void updateErrorUI() 
	{
		if(UIUtils.isTablet)
		{
			updateTabErrorUI();
		}
		else
		{	
			updatePhoneErrorUI();
		}
	}

	@Override
	public void updatePhoneErrorUI() 
	{
		
	}

	@Override
	public void updateTabErrorUI()
	{
		// mErrorStatusMsg holds either a Response status text or the data-unavailable string set
		// by mHandler.
		mErrorTextView.setText(mErrorStatusMsg);
		
		tablet_webView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onDestroy() 
	{
		// Utils keeps the selected row beyond this fragment, so it is put back to the first row
		// when this one is destroyed.
		Utils.PREVIOUS_PAGE_SELECTED = 0;
		super.onDestroy();
	}
	
	private void hideProgressBar()
	{
		UIUtils.dismissProgressBar();
	}
	
	/**
	 * PHHomeScreen calls this right after creating the fragment, before it is shown.
	 */
	public void initChangeScreenListener(IChangeScreen changeScreen)
	{
		mChangeScreen = changeScreen;
	}

	@Override
	public void initializeReceivers() 
	{
		/*empty definition*/
	}

	@Override
	public void deinitializeReceivers() 
	{
		/*empty definition*/
	}

}
