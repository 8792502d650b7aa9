/*
 * Shows competitions grouped by sport category: on phones as a list under a sub-header of category
 * buttons, and on tablets as a grid with a spinner of category names. downloadFeeds starts a chain
 * of requests. If AppConfig holds no categories yet, the category feed is fetched first; the
 * handler caches it, builds the selector and then requests the competitions feed. That result is
 * flattened into sportsEvents, keyed by category name, and drawn through updateUI. The shared
 * viewType picks which list is shown, and mSelectedSprtsEvents is the list that item clicks index
 * into. onAttach must run before downloadFeeds because it creates the download manager, and
 * onCreateView must run before any update because it inflates the views.
 */
package ptv.setantasports.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ptv.customcontrols.submenu.SubHeader;
import ptv.customcontrols.submenu.SubItemTouchListener;
import ptv.customcontrols.submenu.Subitem;
import ptv.lib.data.DownloadFeedManager;
import ptv.lib.network.Response;
import ptv.setantasports.adapters.CompsScreenAdapter;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.interfaces.IChangeScreen;
import ptv.setantasports.interfaces.IScreen;
import ptv.setantasports.models.SportsCategory;
import ptv.setantasports.models.SportsCategoryList;
import ptv.setantasports.models.SportsEvent;
import ptv.setantasports.models.SportsEventList;
import ptv.setantasports.parsers.SportsCategoryParser;
import ptv.setantasports.parsers.SportsEventsParser;
import ptv.setantasports.ui.customcontrols.CommonHeader;
import ptv.setantasports.ui.customcontrols.TabletHeader;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.Utils;

public class CompsScreen extends Fragment implements IScreen {

    /**
     * Request codes handed to the download manager and read back as msg.what, so the handler can
     * tell which feed finished.
     */
    private static final int DOWNLOAD_SPORTS_CATEGORIES = 4001;
    private static final int DOWNLOAD_COMPS_SCREEN_FEED = 6000;

    private View view;
    private SubHeader subHeader;
    private List<Subitem> subitemList;
    /**
     * Category name mapped to its competitions, filled by populateSportsEvents; the LinkedHashMap
     * keeps feed order, so the "All" view lists categories in the order they arrived.
     */
    private LinkedHashMap<String, ArrayList<SportsEvent>> sportsEvents;
    /**
     * The list currently given to the adapter; click positions index into it, so it is replaced
     * every time the adapter's data source is.
     */
    private ArrayList<SportsEvent> mSelectedSprtsEvents;
    private TextView mErrTextsection;
    private LinearLayout mErrorSection;
    private ListView mCompsList;
    private DownloadFeedManager mdfm;
    private String mErrorStatusMsg = "";
    private IChangeScreen mChangeScreen;
    private LayoutInflater mInflater;
    private CommonHeader mPHHeader;
    private TabletHeader mTabletHeader;

    private CompsScreenAdapter mCompsAdapter;
    // Tablet layout
    private RelativeLayout mTitleSection;
    private GridView mGrid;
    private Spinner mSpinner;
    /**
     * Selected category name, used as the key into sportsEvents; the value "All", in any letter
     * case, merges every category instead.
     */
    private String viewType;
    private List<String> mdropdownlist;
    /**
     * Arguments for hidelayouts that choose between the content view and the error section.
     */
    private final int COMPS_SCREEN = 0;
    private final int ERROR_SCREEN = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, so download
     * results are handled on that thread, where the views can be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Response resp = (Response) msg.obj;

            // Errors flagged for a toast only show the message and stop the progress indicators;
            // any other error replaces the content with the error section showing the status
            // message.
            if (resp != null && resp.isError()) {
                mErrorStatusMsg = resp.getStatusMsg();
                Utils.showlogs("mErrorStatusMsg " + mErrorStatusMsg);
                if (resp.isErrorDisplayToast()) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), mErrorStatusMsg, Toast.LENGTH_LONG).show();
                    hideProgressBar();
                } else {
                    updateErrorUI();
                }
            } else {
                switch (msg.what) {
                    case DOWNLOAD_SPORTS_CATEGORIES:

                        SportsCategoryList mSportsCategoryList = (SportsCategoryList) resp.getData();
                        // Keeps only the list for the locale's region in AppConfig, so later calls
                        // to downloadFeeds skip the category request.
                        AppConfig.sportsCategories = mSportsCategoryList.get(AppConfig.appLocale.sportsCategoryRegion);

                        // The selector is built before the events request so that viewType is
                        // already set when updateUI reads it.
                        if (UIUtils.isTablet) {
                            initTabsportscategories();
                        } else {
                            initPhoneSportscategories();
                        }
                        // Chains the second request; its result returns to this handler as
                        // DOWNLOAD_COMPS_SCREEN_FEED.
                        mdfm.downloadAndProcessFeed(DOWNLOAD_COMPS_SCREEN_FEED, SportsEventsParser.class, "http://feeds.sportsapp.example/feeds/categories.json", AppConfig.CACHE_TIME_FIVE_MINUTES, "application/json", -1);
                        break;

                    case DOWNLOAD_COMPS_SCREEN_FEED:

                        // The parser returns an array of lists, and populateSportsEvents picks the
                        // entry for the current locale.
                        SportsEventList[] sportslist = (SportsEventList[]) resp.getData();
                        populateSportsEvents(sportslist);
                        updateUI();

                        break;
                }
            }
        }
    };

    public CompsScreen() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The manager reports results to mHandler, and it is created here so that it exists before
        // the host can call downloadFeeds.
        mdfm = new DownloadFeedManager(activity, mHandler);
        mdfm.initErrorCodeMap(Utils.errorMap);
    }

    public static CompsScreen getCompsScreen() {
        return new CompsScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // initUI assigns the view field through initTabUI or initPhoneUI, and that view is
        // returned here.
        initUI();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mdfm stays null if the fragment was never attached, hence the check.
        if (mdfm != null)
            mdfm.canceldownload();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void initUI() {

        // Fresh collections on every view creation, so that categories are not appended to the
        // sub-header a second time.
        subitemList = new ArrayList<Subitem>();
        sportsEvents = new LinkedHashMap<>();

        if (UIUtils.isTablet) {
            initTabUI();
        } else {
            initPhoneUI();
        }
    }

    @Override
    public void initTabUI() {
        view = mInflater.inflate(R.layout.tb_comps_screen, null);

        mGrid = (GridView) view.findViewById(R.id.comp_gridview);
        mSpinner = (Spinner) view.findViewById(R.id.cs_spinner);

        mErrorSection = (LinearLayout) view.findViewById(R.id.errorsection);
        mTitleSection = (RelativeLayout) view.findViewById(R.id.cmps_title_rl);
        mErrTextsection = (TextView) view.findViewById(R.id.error_textview);
        // Categories may already be cached from an earlier load; otherwise the handler fills the
        // spinner once the category feed arrives.
        if (AppConfig.sportsCategories != null)
            initTabsportscategories();

        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The position maps into mSelectedSprtsEvents, the same list the adapter was given
                // in updateTabUI.
                SportsEvent event = mSelectedSprtsEvents.get(pos);
                if (event != null) {
                    // The chosen competition is passed on through AppConfig fields, and the
                    // change-screen listener is then asked for screen id 6.
                    AppConfig.selectedCompetitionLeague = event.eventId;
                    AppConfig.selectedCompetitionURL = event.eventURL;

                    Hashtable<String, Object> param = new Hashtable<String, Object>();
                    param.put("mainName", "CompetitionPageViewed");
                    param.put("eventname", event.eventName);
                    AppConfig.OmniAnalytics.logEvent("CompetitionScreenLeagueSelected", param);
                    AppConfig.GoogAnalytics.logEvent("CompetitionScreenLeagueSelected", param);

                    // mChangeScreen must have been supplied through initChangeScreenListener
                    // before any click.
                    mChangeScreen.onChangeScreenListener(6);

                }
            }

        });

    }


    /**
     * Spinner entries follow the order of AppConfig.sportsCategories, so a spinner position
     * indexes both mdropdownlist and that list; viewType starts at the first category, so at least
     * one category is required.
     */
    private void initTabsportscategories() {
        mdropdownlist = new ArrayList<>();
        viewType = AppConfig.sportsCategories.get(0).categoryName;

        for (int i = 0; i < AppConfig.sportsCategories.size(); i++) {
            mdropdownlist.add(AppConfig.sportsCategories.get(i).categoryName);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mdropdownlist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // A new selection swaps the grid's data for that category and logs the choice to
                // both analytics trackers.
                viewType = mdropdownlist.get(pos);
                updateTabUI();
                Hashtable<String, Object> param = new Hashtable<String, Object>();
                param.put("mainName", "CompetitionPageViewed");
                param.put("eventname", AppConfig.sportsCategories.get(pos).categoryName);
                AppConfig.OmniAnalytics.logEvent("CompetitionScreenSportViewed", param);
                AppConfig.GoogAnalytics.logEvent("CompetitionScreenSportViewed", param);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    @Override
    public void initPhoneUI() {
        view = mInflater.inflate(R.layout.ph_comps_screen, null);
        subHeader = (SubHeader) view.findViewById(R.id.subheader_comps);
        mCompsList = (ListView) view.findViewById(R.id.comps_list);
        mErrorSection = (LinearLayout) view.findViewById(R.id.errorsection);
        mErrTextsection = (TextView) view.findViewById(R.id.error_textview);
        // This builds the sub-header at once only when categories are cached; otherwise the
        // handler calls it after the category feed arrives.
        initPhoneSportscategories();

        mCompsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                SportsEvent event = mSelectedSprtsEvents.get(position);
                if (event != null) {
                    AppConfig.selectedCompetitionLeague = event.eventId;
                    AppConfig.selectedCompetitionURL = event.eventURL;
                    // Unlike the tablet path, the phone path also stores the competition name.
                    AppConfig.selectedCompetitionName = event.eventName;
                    Hashtable<String, Object> param = new Hashtable<String, Object>();
                    param.put("mainName", "CompetitionPageViewed");
                    param.put("eventname", event.eventName);
                    AppConfig.OmniAnalytics.logEvent("CompetitionScreenLeagueSelected", param);
                    AppConfig.GoogAnalytics.logEvent("CompetitionScreenLeagueSelected", param);

                    mChangeScreen.onChangeScreenListener(6);

                }
            }
        });
    }


    /**
     * Each Subitem gets its index as id, so onSubitemPress(id) maps straight back into
     * AppConfig.sportsCategories. Example: categories [All, Football, Rugby] give ids 0, 1 and 2,
     * and pressing 2 sets viewType to "Rugby" and redraws the list.
     */
    private void initPhoneSportscategories() {
        if (AppConfig.sportsCategories != null) {
            viewType = AppConfig.sportsCategories.get(0).categoryName;
            for (int i = 0; i < AppConfig.sportsCategories.size(); i++) {
                SportsCategory category = AppConfig.sportsCategories.get(i);
                Subitem subitem = new Subitem(i);
                subitem.setmText(category.categoryName);
                subitemList.add(subitem);
            }
            subHeader.initializeViews(subitemList);


            subHeader.setNewButtonClickListener(new SubItemTouchListener() {

                public void onSubitemPress(int id) {
                    viewType = AppConfig.sportsCategories.get(id).categoryName;
                    updateUI();
                    Hashtable<String, Object> param = new Hashtable<String, Object>();
                    param.put("mainName", "CompetitionPageViewed");
                    param.put("eventname", AppConfig.sportsCategories.get(id).categoryName);
                    AppConfig.OmniAnalytics.logEvent("CompetitionScreenSportViewed", param);
                    AppConfig.GoogAnalytics.logEvent("CompetitionScreenSportViewed", param);
                }
            });
        }
    }


    @Override
    public void updateUI() {
        // Every successful redraw ends by clearing both the header and dialog progress indicators.
        if (UIUtils.isTablet) {
            updateTabUI();
        } else {
            updatePhoneUI();
        }
        hideProgressBar();
    }

    @Override
    public void updatePhoneUI() {
        // The list is shown before the data check, so with no events loaded the list stays visible
        // with whatever adapter it already had.
        hidelayouts(COMPS_SCREEN);
        if (sportsEvents != null && sportsEvents.size() > 0) {

            if (mCompsAdapter == null)
                mCompsAdapter = new CompsScreenAdapter(getActivity());

            ArrayList<SportsEvent> events;

            // Example: sportsEvents {Football:[A,B], Rugby:[C]} with viewType "all" gives [A,B,C],
            // in map insertion order.
            if (viewType.equalsIgnoreCase("All")) {
                events = new ArrayList<SportsEvent>();

                for (Map.Entry<String, ArrayList<SportsEvent>> entry : sportsEvents.entrySet()) {
                    events.addAll(entry.getValue());
                }

            } else {
                // This is null when viewType is not a key; that case falls through to the
                // data-unavailable message below.
                events = sportsEvents.get(viewType);
            }
            mSelectedSprtsEvents = events;
            // One adapter instance is reused across category switches, and only its data source
            // changes.
            mCompsAdapter.setDataSource(events);
            mCompsList.setAdapter(mCompsAdapter);
            // An empty or missing category swaps the list for the error section with the localized
            // data-unavailable text.
            if (events == null || events.size() == 0) {
                mErrorStatusMsg = getString(R.string.data_unavailable);
                updateErrorUI();
            }
        }

    }

    @Override
    public void updateTabUI() {
        // The selection logic is the same as in updatePhoneUI, but the result is bound to the grid
        // instead of the list.
        hidelayouts(COMPS_SCREEN);
        if (sportsEvents != null && sportsEvents.size() > 0) {
            if (mCompsAdapter == null)
                mCompsAdapter = new CompsScreenAdapter(getActivity());

            ArrayList<SportsEvent> events;

            if (viewType.equalsIgnoreCase("All")) {
                events = new ArrayList<SportsEvent>();

                for (Map.Entry<String, ArrayList<SportsEvent>> entry : sportsEvents.entrySet()) {
                    events.addAll(entry.getValue());
                }

            } else {
                events = sportsEvents.get(viewType);
            }
            mSelectedSprtsEvents = events;
            mCompsAdapter.setDataSource(events);
            mGrid.setAdapter(mCompsAdapter);
            if (events == null || events.size() == 0) {
                mErrorStatusMsg = getString(R.string.data_unavailable);
                updateErrorUI();
            }
        }

    }

    @Override
    public void refreshUI(boolean showprogressbar) {
        // The header progress indicator is shown only on request; the matching header must first
        // have been supplied through initPHHeader or initTBtHeader.
        if (showprogressbar) {
            if (UIUtils.isTablet)
                mTabletHeader.showRefreshProgressbar();
            else
                mPHHeader.showRefreshProgressbar();
        }
        downloadFeeds();
    }

    public void initPHHeader(CommonHeader header) {
        mPHHeader = header;
    }

    public void initTBtHeader(TabletHeader tabheader) {
        mTabletHeader = tabheader;
    }

    @Override
    public void downloadFeeds() {
        // A progress dialog is shown with this fragment passed as the last argument; its onCancel
        // does nothing.
        UIUtils.showProgressBar(getActivity(), getString(R.string.loading_please_wait), this);
        // If categories are cached, the call goes straight to the competitions feed; otherwise the
        // category feed runs first and chains to it.
        if (AppConfig.sportsCategories == null)
            mdfm.downloadAndProcessFeed(DOWNLOAD_SPORTS_CATEGORIES, SportsCategoryParser.class, "http://feeds.sportsapp.example/feeds/sports-categories.json", AppConfig.CACHE_TIME_FIVE_MINUTES, "application/json", -1);
        else
            mdfm.downloadAndProcessFeed(DOWNLOAD_COMPS_SCREEN_FEED, SportsEventsParser.class, "http://feeds.sportsapp.example/feeds/categories.json", AppConfig.CACHE_TIME_FIVE_MINUTES, "application/json", -1);

    }

    @Override
    public void updateErrorUI() {
        if (UIUtils.isTablet)
            updateTabErrorUI();
        else
            updatePhoneErrorUI();

        // Progress indicators are cleared on the error path as well, so no loading state is left
        // showing.
        hideProgressBar();
    }

    @Override
    public void updatePhoneErrorUI() {
        hidelayouts(ERROR_SCREEN);
        mErrTextsection.setText(mErrorStatusMsg);
    }

    /**
     * Switches visibility between the device's content view (grid or list) and the error section;
     * any other value leaves visibility unchanged.
     */
    public void hidelayouts(int screen){
        if (UIUtils.isTablet) {
            switch (screen) {
                case COMPS_SCREEN:
                    mErrorSection.setVisibility(View.GONE);
                    mGrid.setVisibility(View.VISIBLE);
                    break;

                case ERROR_SCREEN:
                    mErrorSection.setVisibility(View.VISIBLE);
                    mGrid.setVisibility(View.GONE);
                    break;
            }
        }else{
            switch (screen) {
                case COMPS_SCREEN:
                    mCompsList.setVisibility(View.VISIBLE);
                    mErrorSection.setVisibility(View.GONE);
                    break;

                case ERROR_SCREEN:
                    mCompsList.setVisibility(View.GONE);
                    mErrorSection.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void updateTabErrorUI() {
        hidelayouts(ERROR_SCREEN);
        mErrTextsection.setText(mErrorStatusMsg);
    }

    /**
     * Both headers are null-checked because the host may have supplied only one of them; the
     * dialog is dismissed in either case.
     */
    private void hideProgressBar() {
        if (mPHHeader != null)
            mPHHeader.hideRefreshProgressbar();

        if (mTabletHeader != null)
            mTabletHeader.hideRefreshProgressbar();

        UIUtils.dismissProgressBar();
    }

    public void initChangeScreenListener(IChangeScreen changeScreen) {
        mChangeScreen = changeScreen;
    }

    /**
     * Flattens three nesting levels of the locale's entry: top-level groups, then sports (the map
     * keys), then competitions, which become SportsEvent objects. The map is cleared only once a
     * usable list is present, so a missing list leaves earlier data in place. Example: a group
     * holding Football with two competitions and Tennis with none gives {Football:[2 events],
     * Tennis:[]}.
     */
    private void populateSportsEvents(SportsEventList[] sportslist) {
        if (sportslist != null) {
            SportsEventList mSportsList = sportslist[AppConfig.appLocale.compspage];
            if (mSportsList != null && mSportsList.subCategories != null) {
                sportsEvents.clear();
                for (int i = 0; i < mSportsList.subCategories.size(); i++) {

                    for (int j = 0; j < mSportsList.subCategories.get(i).subCategories.size(); j++) /* each sport category */ {


                        String categoryname = mSportsList.subCategories.get(i).subCategories.get(j).categoryName;
                        ArrayList<SportsEvent> categorylist = new ArrayList<SportsEvent>();

                        // The list is stored before it is filled and is then filled through the
                        // same reference; a repeated category name in a later group replaces the
                        // earlier list.
                        sportsEvents.put(categoryname, categorylist);
                        if (mSportsList.subCategories.get(i).subCategories.get(j).subCategories != null) {
                            for (int k = 0; k < mSportsList.subCategories.get(i).subCategories.get(j).subCategories.size(); k++) /* each competition */ {
                                SportsEvent event = new SportsEvent();
                                event.eventName = mSportsList.subCategories.get(i).subCategories.get(j).subCategories.get(k).categoryName;
                                event.eventId = mSportsList.subCategories.get(i).subCategories.get(j).subCategories.get(k).categoryId;
                                // eventURL is filled from the competition's logo field.
                                event.eventURL = mSportsList.subCategories.get(i).subCategories.get(j).subCategories.get(k).competitionLogo;
                                categorylist.add(event);
                            }
                        }

                        Utils.showlogs("category name : " + categoryname + ", categorylist " + categorylist.size());
                    }
                }
            }
        }
    }

    /**
     * This screen registers no receivers, so both receiver hooks are empty.
     */
    @Override
    public void initializeReceivers() {

    }

    @Override
    public void deinitializeReceivers() {
    }

}
