/*
 * Hosts the app's screens as ten fragments in a CustomViewPager and moves between them by index.
 * initUI locks landscape on tablets or portrait on phones, inflates the matching layout, wires
 * header and footer callbacks back here, builds the fragment list and starts the live page after a
 * delay. Each switch through onChangeScreenListener stops the old page's receivers, records the
 * move with Utils.saveBackStack, logs analytics, jumps the pager and refreshes the new page.
 * onBackPressed replays moves from Utils.popBackStack and uses default back handling only when
 * that returns -1.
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
import ptv.setantasports.subscription.SubscriptionScreen;
import ptv.setantasports.ui.customcontrols.CommonFooter;
import ptv.setantasports.ui.customcontrols.CommonHeader;
import ptv.setantasports.ui.customcontrols.TabletHeader;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;

public class PHHomeScreen extends FragmentActivity 
		implements IScreen, IChangeScreen,  ITopNavigation, IRefreshScreen
{
	private LiveScreen livescreen;
	private CatchUpScreen catchupscreen;
	private ScheduleScreen schedulescreen;
	private CompsScreen compsscreen;
	private FAQScreen faqsscreen;
	private SettingsScreen settingscreen;
	private CompDetailScreen compsdetailscreen;
	private SettingsDetailScreen settingsDetailScreen;
	private SubscriptionActivationScreen activationScreen;
	private SubscriptionScreen subscriptionScreen;
	private FragmentTransaction ft;
	private ScreenPagerAdapter adapter;
	private FragmentManager manager;
	private CustomViewPager mPager;
	
	/**
	 * Pager order fixes the page numbers: 0 live, 1 catch-up, 2 schedule, 3 comps, 4 settings, 5
	 * FAQs, 6 comp detail, 7 settings detail, 8 activation, 9 subscription. These are the indices
	 * passed to onChangeScreenListener and returned by Utils.popBackStack.
	 */
	private List<Fragment> mFragmentList;
	/**
	 * tabHeader is assigned only on tablets, footer and header only on phones; the others stay
	 * null, which is why footer is null-checked before use.
	 */
	public TabletHeader tabHeader;
	private CommonFooter footer;
	private CommonHeader header;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initUI();
	}
	
	@Override
    protected void onStop() 
	{
		super.onStop();
		// onStop runs whenever the activity stops being visible, so the AppTerminated events are
		// also sent when the app only goes to the background.
		AppConfig.OmniAnalytics.activityPaused("AppTerminated");
		AppConfig.GoogAnalytics.logEvent("AppTerminated", null);
		
	}
	
	@Override
    protected void onDestroy() 
	{
		super.onDestroy();

		NetworkStateReceiver.getInstance(this).unregisterNetworkBrodcast();
	}

	@Override
	public void onCancel(DialogInterface dialog) 
	{

	}

	@Override
	public void initUI() 
	{
		// The list must exist before createScreens fills it and before the pager adapter reads it.
		mFragmentList = new ArrayList<Fragment>();
		manager = getSupportFragmentManager();
		
		if(UIUtils.isTablet)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			initTabUI();
		}
		else
		{	
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			initPhoneUI();
		}
	}

	@Override
	public void initTabUI() 
	{
		setContentView(R.layout.tb_home_screen);
		
		tabHeader = (TabletHeader)findViewById(R.id.tabHeader);
		mPager = (CustomViewPager)findViewById(R.id.pager);
		
		tabHeader.initChangeScreenListener(this);
		tabHeader.initRefreshScreenListener(this);
		
		// On tablets header is never assigned, so createScreens passes null to each initPHHeader.
		createScreens();
		
		adapter = new ScreenPagerAdapter(manager);
		mPager.setAdapter(adapter);
		
		loadLiveScreen();
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int arg0) 
			{
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{
				
			}
		});
		
	}

	@Override
	public void initPhoneUI()
	{
		setContentView(R.layout.ph_home_screen_alt);
		footer = (CommonFooter)findViewById(R.id.commonFooter);
		header = (CommonHeader)findViewById(R.id.commonHeader);
		// The header is looked up before createScreens so the screens receive the phone header.
		mPager = (CustomViewPager)findViewById(R.id.pager);
		
		footer.initChangeScreenListener(this);
		
		header.initChangeScreenListener(this);
		header.initNavigationListener(this);
		header.initRefreshScreenListener(this);
		
		createScreens();
		
		adapter = new ScreenPagerAdapter(manager);
		mPager.setAdapter(adapter);
		
		loadLiveScreen();
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position) 
			{
				// Pages 0 to 3 and 6 pass 0 to highlightNavigationTab; pages 4, 5 and 7 to 9 leave
				// the header tab as it is.
				switch (position)
				{
				case 0:
				case 1:
				case 2:
				case 3:
					header.highlightNavigationTab(0);
					
					break;
				case 6:
					header.highlightNavigationTab(0);
					
					break;
				default:
					break;
				}
				
				// Navigation shows on pages 4 to 9 and hides on the four tab pages 0 to 3; e.g.
				// comp detail (6) shows it, and the header reports to this activity's
				// onNavigationChangeListener.
				if(position > 3)
				{
					header.showNavigation();
				}
				else
				{
					header.hideNavigation();
				} 
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{
				
			}
		});
	}
	
	/**
	 * Waits 500 ms on a Handler bound to the looper active during onCreate, then logs the live
	 * view, refreshes page 0 without a progress bar and starts its receivers. The pager starts on
	 * page 0, so no setCurrentItem is needed.
	 */
	private void loadLiveScreen()
	{
		//load via delay to delay loading
		
		new Handler().postDelayed(
				new Runnable() 
				{   
					public void run() 
					{
						if(this != null)
						{
							//Omn
							logPagesView(0);
							
							//refresh UI
							IScreen item = (IScreen) mFragmentList.get(0);
							item.refreshUI(false);
							
							//initialize receivers
							item.initializeReceivers();
						}
					}
				}, 
				500);
	}

	/**
	 * Each screen is created once and kept for the activity's life, with listeners set before the
	 * fragments are added. Among the screens, only comps, settings, FAQs and activation receive
	 * this activity as change-screen listener.
	 */
	private void createScreens()
	{
		livescreen = LiveScreen.getLiveScreen();
		livescreen.initPHHeader(header);
		
		catchupscreen = CatchUpScreen.getCatchUpScreen();
		catchupscreen.initPHHeader(header);
		
		schedulescreen = ScheduleScreen.getScheduleScreen();
		schedulescreen.initPHHeader(header);
		
		compsscreen = CompsScreen.getCompsScreen();
		compsscreen.initChangeScreenListener(this);
		compsscreen.initPHHeader(header);
		
		settingscreen = SettingsScreen.getSettings();
		settingscreen.initChangeScreenListener(this);
		
		faqsscreen = FAQScreen.getFAQsScreen();
		faqsscreen.initChangeScreenListener(this);
		
		compsdetailscreen = CompDetailScreen.getCompDetailsScreen();
		compsdetailscreen.initPHHeader(header);
		
		settingsDetailScreen = SettingsDetailScreen.getSettingsDetailScreen();
		
		activationScreen = SubscriptionActivationScreen.getActivationScreen();
		activationScreen.initChangeScreenListener(this);
		
		subscriptionScreen = SubscriptionScreen.getSubscriptionScreen();
		
		mFragmentList.add(livescreen);
		mFragmentList.add(catchupscreen);
		mFragmentList.add(schedulescreen);
		mFragmentList.add(compsscreen);
		mFragmentList.add(settingscreen);
		mFragmentList.add(faqsscreen);
		mFragmentList.add(compsdetailscreen);
		mFragmentList.add(settingsDetailScreen);
		mFragmentList.add(activationScreen);
		mFragmentList.add(subscriptionScreen);
	}
	@Override
	public void updateUI() 
	{
		
	}

	@Override
	public void updatePhoneUI() 
	{
		
	}

	@Override
	public void updateTabUI() 
	{
		
	}

	@Override
	public void refreshUI(boolean showprogressbar) 
	{
		
	}

	@Override
	public void downloadFeeds() 
	{
		
	}
	
	@Override
	public void onBackPressed()
	{
		// popBackStack gives the page to go back to, or -1 when none is saved.
		int index = Utils.popBackStack();
		
		if(index == -1)
		{
			// With no saved page the default back handling runs first, then the current page's
			// receivers are stopped.
			super.onBackPressed();
			int curindex = mPager.getCurrentItem();
			IScreen is = (IScreen) mFragmentList.get(curindex);
			is.deinitializeReceivers();
		}
		else
		{
			// Page 6 is the comp detail page, so it lights the comps tab just like page 3. The
			// tablet layout has neither footer nor header to light.
			if (footer != null)
			switch (index)
			{
			case 0:
				footer.highlightNavigationTab(R.id.live);
				break;
			case 1:
				footer.highlightNavigationTab(R.id.catchup);
				break;
			case 2:
				footer.highlightNavigationTab(R.id.schedule);
				break;
			case 3:
			case 6:
				footer.highlightNavigationTab(R.id.comps);
				break;
			// Settings and FAQs are lit on the header; it is non-null here because it and the
			// footer both come from the phone layout.
			case 4:
				header.highlightNavigationTab(R.id.settings);
				break;
			case 5:
				header.highlightNavigationTab(R.id.faqs);
				break;
			default:
				break;
			}
			
			((IScreen) mFragmentList.get(mPager.getCurrentItem())).deinitializeReceivers();
			// The old page's receivers stop before the pager moves; false jumps without scroll
			// animation. Unlike onChangeScreenListener, nothing is saved to the back stack and no
			// page view is logged.
			mPager.setCurrentItem(index, false);
			
			//refresh UI
			IScreen item = (IScreen) mFragmentList.get(index);
			item.refreshUI(false);
			
			//initialize receivers
			item.initializeReceivers();
		}
		
	}
	
	@Override
    public void onNavigationChangeListener() 
	{
		// Header navigation acts exactly like the back key.
		onBackPressed();
	}

	@Override
	public void updateErrorUI() 
	{
		
	}

	@Override
	public void updatePhoneErrorUI() 
	{
		
	}

	@Override
	public void updateTabErrorUI() 
	{
		
	}
	
	@Override
	public void onRefreshScreenListener()
	{
		// Refreshes the visible page with the progress bar requested, unlike the false used after
		// a page switch.
		int index = mPager.getCurrentItem();
		IScreen item = (IScreen) mFragmentList.get(index);
		item.refreshUI(true);
	}

	@Override
	public void onChangeScreenListener(int index) 
	{
		int previousItem = mPager.getCurrentItem();
		
		// Selecting the current page again does nothing, so no duplicate back-stack entry or
		// analytics event is recorded.
		if (index != previousItem)
		{
			switch(index)
			{
			// Pages 4, 5, 7 and 8 are not footer tabs, so the footer highlight is cleared (the
			// tablet layout has no footer).
			case 4:
			case 7:
			case 5:
			case 8:
				
				if (footer != null)
					footer.highlightNavigationTab(0);
				break;
			default:
				break;
			}
			
			//tab back stack
			IScreen previtem = (IScreen) mFragmentList.get(previousItem);
			previtem.deinitializeReceivers();
			
			//push previous item
			Utils.saveBackStack(previousItem, index);
			
			//analytics
			logPagesView(index);
			
			// Example: from live (0) to FAQs (5), the footer highlight clears, live's receivers
			// stop, saveBackStack(0, 5) is recorded and FaqsPageViewed is logged before page 5 is
			// shown, refreshed and its receivers started.
			mPager.setCurrentItem(index, false);
			
			//refresh UI
			IScreen item = (IScreen) mFragmentList.get(index);
			item.refreshUI(false);
			
			//initialize receivers
			item.initializeReceivers();
		}
	}
	
	/**
	 * Only pages 0 to 5 log a view, each to both analytics services; other ids log nothing.
	 */
	private void logPagesView(int id)
	{
		switch(id)
		{
		case 0:
			AppConfig.OmniAnalytics.logEvent("LivePageViewed", null);
			AppConfig.GoogAnalytics.logEvent("LivePageViewed", null);
			break;
		case 1:
			AppConfig.OmniAnalytics.logEvent("CatchUpPageViewed", null);
			AppConfig.GoogAnalytics.logEvent("CatchUpPageViewed", null);
			break;
		case 2:
			AppConfig.OmniAnalytics.logEvent("SchedulePageViewed", null);
			AppConfig.GoogAnalytics.logEvent("SchedulePageViewed", null);
			break;
		case 3:
			AppConfig.OmniAnalytics.logEvent("CompetitionPageViewed", null);
			AppConfig.GoogAnalytics.logEvent("CompetitionPageViewed", null);
			break;
		case 4:
			AppConfig.OmniAnalytics.logEvent("SettingsPageViewed", null);
			AppConfig.GoogAnalytics.logEvent("SettingsPageViewed", null);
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
	 * Returns the prebuilt fragments from mFragmentList instead of creating new ones, so each
	 * index maps to the same instance; the count is the list size, 10.
	 */
	private class ScreenPagerAdapter extends FragmentStatePagerAdapter
	{
		public ScreenPagerAdapter(FragmentManager fm) 
		{
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) 
		{
			return mFragmentList.get(position);
		}
		
		@Override
		public int getCount() 
		{
			return mFragmentList.size();
		}
	}

	@Override
	public void initializeReceivers() 
	{
		
	}

	@Override
	public void deinitializeReceivers() 
	{
		
	}
}
