/*
 * Shared static helpers for the app's screens. The class tracks the visible screen and a back
 * stack of action-bar indexes, and builds per-region locale settings. It sets up the DataManager
 * with its HTTP and cache classes, plus the request header and cache parameters used with it. It
 * formats and converts dates, turns event or file lists into VideoLinks and starts playback inline
 * or full screen, and checks countries against region lists loaded from resources. It also
 * launches share, browser, store and subscription screens and reads and writes preferences through
 * LocalStore. All state is static, so every caller shares the same stack, maps and lists.
 */
package ptv.setantasports.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;

import ptv.customcontrols.mediaplayer.MediaConstants;
import ptv.customcontrols.mediaplayer.VideoLinks;
import ptv.customcontrols.mediaplayer.VideoPlayer;
import ptv.customcontrols.mediaplayer.VideoPlayerFullScreen;
import ptv.lib.cache.CacheConstants;
import ptv.lib.cache.FileIOImpl;
import ptv.lib.cache.SQLStoreImpl;
import ptv.lib.data.DataManager;
import ptv.lib.network.HttpConnectionImpl;
import ptv.lib.utils.CommonUtils;
import ptv.lib.utils.LocalStore;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.config.AppConstants;
import ptv.setantasports.models.AppLocale;
import ptv.setantasports.models.Event;
import ptv.setantasports.models.VideoFiles;
import ptv.setantasports.ui.SubscriptionDialog;

public class Utils {

    /**
     * Maps the DataManager status codes 1001 (no network) and 1002 (no data) to string resource
     * ids; it stays empty until createerrorMap runs.
     */
    public static HashMap<Integer, Integer> errorMap = new HashMap<Integer, Integer>();
    /**
     * Starts at the live fragment id, so the live screen counts as displayed before any setter
     * call.
     */
    private static String mDisplayedScreen = AppConfig.FRAGMENT_LIVE_ID;
    /**
     * Holds previous action-bar indexes, pushed by saveBackStack and read back by popBackStack.
     */
    private static Stack<Integer> mStateList = new Stack<Integer>();
    /**
     * Count of main-menu action-bar slots; indexes below it are main-menu items, and saveBackStack
     * sets it on every call.
     */
    private static int MAIN_MENU_STACK;// 6 for tablets and 4 for phones
    private static String[] settingsArray = {"New Users", "Existing Users", "Share Application", "Rate this Application", "Contact Us", "Terms & Conditions", "Privacy Policy"};
    /**
     * Filled lazily by getSettingsArrayList and then reused, so every caller shares and can change
     * the same list.
     */
    private static ArrayList<String> settingsArrayList = null;
    public static Context _CONTEXT;

    /**
     * Both region maps stay null until setupvalidcountrylist runs, and validateCountry reads them.
     */
    public static HashMap<String, String> VALID_PACIFIC_COUNTRIES;
    public static HashMap<String, String> VALID_ASIAN_COUNTRIES;

    /**
     * The body is empty, so calls to this method produce no output.
     */
    public static void showmessage(String msg) {
    }

    /**
     * The body is empty, so the log calls in saveBackStack and convertToVideoLinks produce no
     * output.
     */
    public static void showlogs(String msg) {
    }

    /**
     * Keeps track of current screen which is been loaded on the front end
     */
    public static String getDisplayedScreenName() {
        return mDisplayedScreen;
    }

    public static void setDisplayedScreenName(String screenName) {
        mDisplayedScreen = screenName;
    }


    /**
     * this will track content of the backstack for titles and actionbar icons
     *
     * @param previousindex
     * @param currentindex
     */
    public static void saveBackStack(int previousindex, int currentindex) {
        // The main-menu threshold is set again on every call from UIUtils.isTablet: 6 on tablets,
        // 4 on phones.
        if (UIUtils.isTablet) {
            MAIN_MENU_STACK = 6;
        } else {
            MAIN_MENU_STACK = 4;
        }

        // if last clicked icon index is not a main menu index and previous list is
        // empty then only store it
        // the main menu indexes are the static indexes of actionbar items of MainActivity
        if (mStateList.size() != 0 || currentindex >= MAIN_MENU_STACK) {
            // if last clicked index is a main menu index then empty the stack
            if (mStateList.size() > 0 && currentindex < MAIN_MENU_STACK) {
                // Going back to a main-menu item clears the whole history instead of pushing onto
                // it.
                mStateList.clear();
            } else {
                boolean isContainsIndex = mStateList.contains(currentindex);
                // if contains it theen delete it and add that on top
                if (isContainsIndex) {
                    // If the index is already stored, its old entry is removed by position before
                    // previousindex is pushed, so repeat visits don't pile up copies of it.
                    int dupPosition = mStateList.indexOf(currentindex);
                    mStateList.remove(dupPosition);
                } else {
                    showlogs("========");
                }
                mStateList.push(previousindex);
            }
        }
    }

    public boolean findsBackStackContent(int index) {
        return mStateList.contains(index);
    }

    /**
     * Get last index from the list of array for actionbar item selection on
     * return
     */
    public static int popBackStack() {
        // An empty stack returns the AppConstants.EMPTY_STACK sentinel instead of throwing
        // EmptyStackException, so callers must check for that value.
        return mStateList.empty() ? AppConstants.EMPTY_STACK : mStateList.pop();
    }

    /**
     * Puts both entries again on each call; repeat calls overwrite the same keys with the same
     * values.
     */
    public static void createerrorMap() {
        // network connection error
        errorMap.put(1001, R.string.no_network);
        // if data is not availble
        errorMap.put(1002, R.string.data_unavailable);
    }

    /**
     * Builds the locale settings for the given locale index
     */
    public static AppLocale getLocaleInstance(int appLocaleValue) {
        // An index that matches no case returns an AppLocale with only its default field values.
        AppLocale appLocale = new AppLocale();
        switch (appLocaleValue) {
            case AppConstants.SETANTA_APP_LOCALE_AU:
                appLocale.appregion = "Australia";
                appLocale.sportsCategoryRegion = AppConstants.SPORTS_CATEGORY_AU;
                appLocale.partnerid_SETANTA = "android_Aus";
                appLocale.partnerid_PERFORM = "android_Aus_Extra";
                appLocale.locale = "au";
                appLocale.locale_param = "AU";
                appLocale.appID = "YOUR_APP_ID_AU";
                appLocale.subscribeurl = "https://secure.au.streamco.example/buy";
                appLocale.googTrackingId = "YOUR_TRACKING_ID_AU";
                // Set to 1 here and 0 in the other region.
                appLocale.compspage = 1;
                appLocale.bannerurl = "https://www.facebook.com/streamco";
                appLocale.shareappurl = "https://play.google.com/store/apps/details?id=ptv.setantasports.au";

                break;
            case AppConstants.SETANTA_APP_LOCALE_AS:
                appLocale.appregion = "Asia";
                appLocale.sportsCategoryRegion = AppConstants.SPORTS_CATEGORY_AS;
                appLocale.partnerid_SETANTA = "android_Asia";
                appLocale.partnerid_PERFORM = "android_Asia_Extra";
                appLocale.locale = "as";
                appLocale.locale_param = "AS";
                appLocale.appID = "YOUR_APP_ID_AS";
                appLocale.subscribeurl = "https://secure.as.streamco.example/buy";
                appLocale.googTrackingId = "YOUR_TRACKING_ID_AS";
                appLocale.compspage = 0;
                appLocale.bannerurl = "https://www.facebook.com/streamcoasia";
                appLocale.shareappurl = "https://play.google.com/store/apps/details?id=ptv.setantasports.as";
                break;
            default:
                break;
        }

        return appLocale;
    }

    /**
     * Insertion-ordered, so the key lists built from it keep the order the entries were added in.
     * Each value holds a %s slot that must be filled before the URL is loaded.
     */
    private static LinkedHashMap<String, String> faqsHashMap = new LinkedHashMap<String, String>() {

        {
            put("General FAQs", "http://%s.streamco.example/ios/faqs/general-faqs");
        }
    };

    public static String TERMS_AND_CONDITIONS_URL = "http://%s.streamco.example/ios/terms-and-conditions";
    public static String PRIVACY_POLICY_URL = "http://%s.streamco.example/ios/privacy-policy";
    public static String CONTACT_US_URL = "http://%s.streamco.example/ios/contact";
    public static String URL_FOR_WEBVIEW = "";
    public static String TITLE_FOR_WEBVIEW = "";
    public static boolean PAGE_TO_FIT = true;
    public static int PREVIOUS_PAGE_SELECTED = 0;

    public static ArrayList<String> getFAQsKeysArray() {
        // Copies the keys, so changes to the returned list don't touch the map.
        return new ArrayList<String>(faqsHashMap.keySet());
    }

    public static Object[] getFAQsObjectKeysArray() {
        return faqsHashMap.keySet().toArray();
    }

    public static DataManager getDataManager(Context ac) {
        // Each call sets up the same shared instance again with the HTTP connection class and the
        // file and SQL cache classes.
        DataManager dmInstance = DataManager.getInstance();
        dmInstance.setConnectionClassPath(HttpConnectionImpl.class);
        try {

            // The SQL store gets its Context before the cache classes are registered.
            SQLStoreImpl.setContext(ac);
            dmInstance.setCacheClassPath(null, FileIOImpl.class, SQLStoreImpl.class, AppConfig.PVT_DIR_PATH);

        } catch (Exception e) {
            Log.i("STREAMCO_SPORTS", "Exception in Utils::getDataManager() " + e.getMessage());
            // Returns null if cache setup fails, so callers must null-check; WABBuilder does.
            dmInstance = null;
        }


        return dmInstance;
    }

    public static String getConvertedDate(String time, SimpleDateFormat dateFormat) {
        String convertedDate = null;
        try {

            if (time != null) {
                // The input is epoch seconds, so "1700000000" becomes 1700000000000 ms. Text that
                // isn't a number is caught below and gives null, as a null time does.
                long dateVal = Long.parseLong(time);

                Date date = new Date(dateVal * 1000);

                convertedDate = dateFormat.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertedDate;
    }


    public static String getAppVersion(Context ctx) {
        String retVal = "";
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // Returns "" if the package lookup fails.
            retVal = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("STREAMCO_SPORTS", "Exception in Utils::getAppVersion() " + e.getMessage());
        }

        return retVal;
    }

    public static String getUniqueDeviceIdentifier(Context ctx) {
        // Reads Settings.Secure.ANDROID_ID from the content resolver.
        return Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceTimezone() {
        Date date = new Date();
        TimeZone tz = TimeZone.getDefault();
        // getOffset for the current instant includes daylight saving. The result is whole minutes:
        // a +10:00 zone gives 36000000 ms, so it returns "600".
        return String.valueOf(tz.getOffset(date.getTime()) / (60 * 1000));
    }

    /**
     * Expects "<word> <day>", for example "Mar 22", which becomes "Mar 22nd". If the string
     * doesn't split into exactly two tokens, the day stays 0, gets no suffix, and "Mar" becomes
     * "Mar ". A non-numeric second token throws NumberFormatException, which this method doesn't
     * catch.
     */
    public static String addSuffixToDate(String dateString) {
        String[] splitArray = null;
        if (dateString != null)
            splitArray = dateString.split(" ");
        int date = 0;
        if (splitArray != null && splitArray.length == 2) {
            date = Integer.parseInt(splitArray[1]);
        }
        String suffixedNumber;
        // 11, 12 and 13 fall in the 4–20 range, so they get "th" and not "st", "nd" or "rd".
        if ((date >= 4 && date <= 20) || (date >= 24 && date <= 30))
            suffixedNumber = date + "th";
        else if (date == 1 || date == 21 || date == 31)
            suffixedNumber = date + "st";
        else if(date == 2 || date == 22)
            suffixedNumber = date + "nd";
        else if(date == 3 || date == 23)
            suffixedNumber = date + "rd";
        else
            suffixedNumber = "";


        // Returns null only when the input was null.
        return splitArray == null ? null : splitArray[0] + " " + suffixedNumber;
    }

    public static VideoLinks convertToVideoLinks(Event event) {
        VideoLinks videoLinks = new VideoLinks();
        // The "iPhone" entry is the one playVideo plays as HLS on newer devices.
        videoLinks.setVideoKey("iPhone");
        for (Map.Entry<String, String> pairs : event.availableFormats.entrySet()) {
            String key = pairs.getKey();
            String value = pairs.getValue();
            // Every format URL except "iPhone" is Uri-encoded; the "iPhone" one is only trimmed,
            // so it stays ready to pass straight to the player.
            if (!key.equals("iPhone"))
                videoLinks.put(key, Uri.encode(value.trim()));
            else
                videoLinks.put(key, value.trim());
        }
        return videoLinks;
    }

    public static VideoLinks convertToVideoLinks(List<VideoFiles> videoFiles) {
        // A null or empty list returns null, not an empty VideoLinks.
        if (videoFiles != null && videoFiles.size() > 0)
            showlogs("convertToVideoLinks " + videoFiles);
        else
            return null;
        VideoLinks videoLinks = new VideoLinks();
        videoLinks.setVideoKey("hi");
        for (int i = 0; i < videoFiles.size(); i++) {
            VideoFiles v_files = videoFiles.get(i);
            // Keyed by format, so a later file with the same format replaces an earlier one.
            videoLinks.put(v_files.format, v_files.url.trim());
        }
        return videoLinks;
    }

    public static void playVideo(VideoPlayer mPlayer, VideoLinks videoLinks, Context context, boolean isVideoLive) {

        // Plays inline only on a tablet that has a player; otherwise the full-screen activity gets
        // the whole link set.
        if (UIUtils.isTablet && mPlayer != null) {
            String videourl;
            byte medium;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // From Ice Cream Sandwich on, the "iPhone" link is played directly as HLS.
                videourl = videoLinks.get("iPhone");
                medium = MediaConstants.VIDEO_HLS;
            } else {
                videourl = videoLinks.get("videolo");
                try {
                    // Older devices wrap the "videolo" link, URL-encoded in UTF-8, into a player
                    // page and play it as Flash. If encoding fails, the link is used unwrapped.
                    videourl = "http://www.mobilefeeds.mediaco.example/players/ttv/androidPlayer.html?url=" + URLEncoder.encode(videourl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                medium = MediaConstants.VIDEO_FLASH;
            }
            showlogs("videoLinks " + videoLinks.get("videomed"));
            showlogs("playVideo : " + videourl);

            mPlayer.setVideoPath(videourl, medium);
            mPlayer.start();

        } else {

            // Start full screen player activity.
            Intent intent = new Intent(context, VideoPlayerFullScreen.class);
            Bundle value = new Bundle();
            // The full-screen activity gets every link under "Links" and the live flag under
            // "isVideoLive", so it can choose the format itself.
            value.putParcelable("Links", videoLinks);
            value.putBoolean("isVideoLive", isVideoLive);
            intent.putExtras(value);
            context.startActivity(intent);

        }
    }

    private static void playHLS(String mediaURL, Context context) {
        showmessage("mediaURL " + mediaURL);
        Uri mediaUri = Uri.parse(mediaURL);
        Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
        mediaIntent.setDataAndType(mediaUri, "video/*");
        context.startActivity(mediaIntent);
    }

    public static Hashtable getParams(long cachingTime, String contentType) {
        Hashtable params = new Hashtable();
        // Every request sends the configured User-Agent and the given Content-Type.
        CommonUtils.addInParams(params, "headers", "User-Agent", AppConfig.USER_AGENT_TEXT);
        CommonUtils.addInParams(params, "headers", "Content-Type", contentType);
        // Cache settings are added only when caching is wanted; AppConfig.CACHE_TIME_NO_CACHE
        // sends headers only.
        if (cachingTime != AppConfig.CACHE_TIME_NO_CACHE) {
            CommonUtils.addInParams(params, "Cache_Policy", "Cache_Modes", new int[] {CacheConstants.CACHE_MODE_PERM, CacheConstants.CACHE_MODE_PERM});
            CommonUtils.addInParams(params, "Cache_Policy", "Caching_Time", cachingTime);
        }
        return params;
    }

    public static LinkedHashMap<String, String> getFAQsHashMap() {
        // Returns the live map, not a copy.
        return faqsHashMap;
    }

    public static String[] getSettingsArray() {
        return settingsArray;
    }

    public static void setupvalidcountrylist(Context context) {
        VALID_ASIAN_COUNTRIES = new HashMap<String, String>();
        VALID_PACIFIC_COUNTRIES = new HashMap<String, String>();

        // Country names from R.array.asia are stored as both key and value; only the keys are read
        // later.
        String[] valid_asian_countries = context.getResources().getStringArray(R.array.asia);

        for (int i = 0; i < valid_asian_countries.length; i++) {
            VALID_ASIAN_COUNTRIES.put(valid_asian_countries[i], valid_asian_countries[i]);
        }

        String[] valid_pacific_countries = context.getResources().getStringArray(R.array.pacific);

        for (int i = 0; i < valid_pacific_countries.length; i++) {
            VALID_PACIFIC_COUNTRIES.put(valid_pacific_countries[i], valid_pacific_countries[i]);
        }
    }

    /**
     * setupvalidcountrylist must run first, since the region maps start out null. The test is a
     * substring test on each key, so a partial name such as "Ind" matches any key that contains
     * it. A null or empty country, or a locale other than "au" or "as", gives false.
     */
    public static boolean validateCountry(String country) {

        boolean countryfound = false;

        if (country != null && country.length() > 0) {
            if (AppConfig.appLocale.locale.equalsIgnoreCase("au")) {
                for (Map.Entry<String, String> pairs : VALID_PACIFIC_COUNTRIES.entrySet()) {
                    // The loop keeps going after a match; it only sets the flag.
                    if (pairs.getKey().contains(country))
                        countryfound = true;
                }
            } else if (AppConfig.appLocale.locale.equalsIgnoreCase("as")) {
                for (Map.Entry<String, String> pairs : VALID_ASIAN_COUNTRIES.entrySet()) {
                    if (pairs.getKey().contains(country))
                        countryfound = true;
                }
            }
        }

        return countryfound;
    }


    public static void invokeSubscriptionScreen(Context context) {

        if (context != null) {
            // Gets the dialog from the SubscriptionDialog factory, builds its UI, then shows it; a
            // null context does nothing.
            SubscriptionDialog dialog = SubscriptionDialog.getSubscriptionDialog(context);
            dialog.initUI();
            dialog.showDialog(context);
        }
    }

    public static void invokeShareApp(Context context, String subject, String bodyText) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
        // Wraps the plain-text send intent in a chooser titled "Share on", so the user always
        // picks the target app.
        context.startActivity(Intent.createChooser(sharingIntent, "Share on"));

    }

    public static ArrayList<String> getSettingsArrayList() {
        if (settingsArrayList == null) {
            settingsArrayList = new ArrayList<String>();
            for (String settingsItem : getSettingsArray()) {
                settingsArrayList.add(settingsItem);
            }
        }

        return settingsArrayList;
    }

    public static void showURLInBrowser(String url, Context context) {
        // Always shows a chooser, even when only one app can open the URL.
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "Choose browser"));

    }

    public static void saveUserPreference(String key, String value, Context context) {
        LocalStore localStore = new LocalStore(context);
        // A null value is skipped, so an existing stored value is left as it is.
        if (localStore != null && value != null)
            localStore.putString(key, value);
    }

    public static String getUserPreference(String key, Context context) {
        LocalStore localStore = new LocalStore(context);
        String val = null;
        if (localStore != null)
            val = localStore.getString(key, "");

        return val;
    }

    public static String getConvertedDateFromAnyFormat(String dateStr, SimpleDateFormat sdfInput, SimpleDateFormat sdfOutput) {
        String dateOutput = "";
        try {
            // Returns "" if the input can't be parsed with sdfInput.
            Date date = sdfInput.parse(dateStr);
            dateOutput = sdfOutput.format(date);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateOutput;
    }

    public static void gotoMarketPlace(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // With no app to handle the market: link, a long Toast is shown in place of an
            // exception.
            context.startActivity(goToMarket);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(context,"Unable to open this application at the moment",Toast.LENGTH_LONG).show();
        }
    }

}
