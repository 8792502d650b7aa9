/*
 * Two-step download that ends with an Event object or an error Response delivered to the caller's
 * Handler. The constructor picks a partner id from the app locale and the provider string, then
 * starts downloadMultipartURL at once. That request returns a plain-text URL, which is trimmed and
 * stored in mwaburl. On success a message to the internal handler calls downloadEventURL, which
 * fetches that URL, checks the text for status markers and parses the rest with EventParser. Every
 * outcome reaches the caller as a WAB_FEED message with the Response in obj, except when the
 * DataManager is null, in which case no message is ever sent.
 */
package ptv.setantasports.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.Random;

import ptv.lib.data.DataManager;
import ptv.lib.network.Response;
import ptv.lib.utils.AsyncHandler;
import ptv.setantasports.as.R;
import ptv.setantasports.config.AppConfig;
import ptv.setantasports.models.Event;
import ptv.setantasports.parsers.EventParser;

public class WABBuilder {

    /**
     * The what value of every message sent to the caller's Handler, for success and error alike.
     */
    public static final int WAB_FEED = 1999;

    private DataManager dmInstance;
    private String mEventId;
    private String mPartnerId;

    private Event mEvent;
    private Context mContext;

    private Handler mHandler;

    private static final int EVENT_FEED = 2000;

    /**
     * Written by the first request and read by the second, so downloadEventURL depends on
     * downloadMultipartURL having succeeded first.
     */
    private String mwaburl;

    /**
     * this constructror initialises the dataManager instance and create a multipart url and downloads wab url and then inside the handler it does the
     * parsing for the event object and returns response to the caller module
     *
     * @param ac
     * @param provider
     * @param eventID
     * @param handler
     */
    public WABBuilder(FragmentActivity ac, String provider, String eventID, Handler handler) {

        dmInstance = Utils.getDataManager(ac);
        mEventId = eventID;
        mContext = ac;
        mHandler = handler;

        // Only locales "au" and "as" with provider "Perform" or "Setanta" (case-insensitive) set a
        // partner id. Any other mix leaves it null, and String.format then puts "null" into the
        // URL.
        if (AppConfig.appLocale.locale.equals("au") && provider.equalsIgnoreCase("Perform"))
            mPartnerId = AppConfig.appLocale.partnerid_PERFORM;
        else if (AppConfig.appLocale.locale.equals("au") && provider.equalsIgnoreCase("Setanta"))
            mPartnerId = AppConfig.appLocale.partnerid_SETANTA;
        else if (AppConfig.appLocale.locale.equals("as") && provider.equalsIgnoreCase("Perform"))
            mPartnerId = AppConfig.appLocale.partnerid_PERFORM;
        else if (AppConfig.appLocale.locale.equals("as") && provider.equalsIgnoreCase("Setanta"))
            mPartnerId = AppConfig.appLocale.partnerid_SETANTA;

        downloadMultipartURL();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * second download starts on that thread.
     */
    private Handler mlocalHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case EVENT_FEED:
                    downloadEventURL();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * this method contructs the multipart url using params like partnerid (Perform / Setanta), deviceid (random) and eventid of the event which is been passed from previous screen
     */
    public void downloadMultipartURL() {

        // The device id is "0000" followed by a random int, which can be negative, for example
        // "0000-42".
        String url = String.format("http://as.streamco.example/fragment/setantaGroup/content/multiformat/multiformaturl/partner/%s/deviceId/%s/eventId/%s", mPartnerId, "0000" + new Random().nextInt(), mEventId);
        Utils.showlogs("contructed url :" + url);

        if (dmInstance != null) {

            dmInstance.get(new AsyncHandler(this) {

                /**
                 * it will handle specific error message or the response data
                 */
                @Override
                public void handleMessage(int identifier, Response response) {
                    /*
                     * check if there is internet connection error or not
                     */
                    if (response.getStatusCode() == 1001) {
                        response.setError(true);
                        response.setStatusMsg(mContext.getString(R.string.no_network));
                    } else if (response.getStatusCode() == 1002) {
                        response.setError(true);
                        response.setStatusMsg(mContext.getString(R.string.data_unavailable));
                    } else if (response.getData() != null) {

                        byte[] respdata = (byte[]) response.getData();
                        // The body is decoded with the platform default charset and trimmed below,
                        // so a trailing newline doesn't end up in the next request URL.
                        String wab = new String(respdata);

                        mwaburl = wab.toString();

                        mwaburl = mwaburl.trim();

                        Utils.showlogs("wab url :" + mwaburl);

                    } else {
                        response.setError(true);
                        response.setStatusMsg(mContext.getString(R.string.data_unavailable));
                    }
                    // Errors go straight to the caller and skip the second request; success only
                    // signals the internal handler.
                    if (response.isError()) {
                        Message msg = Message.obtain();
                        response.setErrorDisplayToast(true);
                        msg.what = WAB_FEED;
                        msg.obj = response;

                        mHandler.sendMessage(msg);
                    } else {
                        mlocalHandler.sendEmptyMessage(EVENT_FEED);
                    }

                }

            }, 106, url, Utils.getParams(AppConfig.CACHE_TIME_NO_CACHE, "text/xml"), -1);

        }

    }

    /**
     * on success of which it will also check if the data is parsable or not if its parsable it will return the event object and return to the caller module inside the handler
     */
    public void downloadEventURL() {

        if (dmInstance != null) {

            dmInstance.get(new AsyncHandler(this) {

                /**
                 * it will handle specific error message or the response data
                 */
                @Override
                public void handleMessage(int identifier, Response response) {
                    /*
                     * check if there is internet connection error or not
                     */
                    if (response.getStatusCode() == 1001) {
                        response.setError(true);
                        response.setStatusMsg(mContext.getString(R.string.no_network));
                    } else if (response.getStatusCode() == 1002) {
                        response.setError(true);
                        response.setStatusMsg(mContext.getString(R.string.data_unavailable));
                    } else if (response.getData() != null) {

                        byte[] respdata = (byte[]) response.getData();
                        String feed = new String(respdata);

                        // Markers are checked in this order and the first match wins. The marker
                        // itself becomes the status message, so callers can compare against these
                        // literal strings.
                        if (feed.contains("geoblocked")) {
                            response.setError(true);
                            response.setStatusMsg("geoblocked");

                        } else if (feed.contains("eventnotstarted")) {
                            response.setError(true);
                            response.setStatusMsg("eventnotstarted");
                        }else if (feed.contains("invalidkey")) {
                            response.setError(true);
                            response.setStatusMsg("invalidkey");
                        }else if (feed.contains("eventover")) {
                            response.setError(true);
                            response.setStatusMsg("eventover");
                        }else if (feed.contains("invalideventid")) {
                            response.setError(true);
                            response.setStatusMsg("invalideventid");
                        }else{

                            EventParser mParser = new EventParser();
                            mParser.init(feed);
                            // If the feed can't be parsed, no event is set and the check below
                            // marks the response as an error.
                            if (mParser.isFeedParsable()) {

                                mEvent = (Event) mParser.parse();

                                response.setError(false);
                                response.setData(mEvent);


                            }
                        }

                        // mEvent is a field, so this covers a parse that didn't produce an event
                        // and leaves marker errors as they are.
                        if (mEvent == null && !response.isError()) {
                            response.setError(true);
                            response.setStatusMsg(mContext.getString(R.string.data_unavailable));
                        }


                    } else {
                        response.setError(true);
                        response.setStatusMsg(mContext.getString(R.string.data_unavailable));

                    }
                    if (response.isError()) {
                        response.setErrorDisplayToast(true);

                    }
                    // Sent whatever the outcome; callers tell success from failure with
                    // response.isError(), and on success getData() holds the Event.
                    Message msg = Message.obtain();
                    msg.what = WAB_FEED;
                    msg.obj = response;

                    mHandler.sendMessage(msg);

                }

            }, 106, mwaburl, Utils.getParams(AppConfig.CACHE_TIME_NO_CACHE, "text/xml"), -1);

        }

    }

}
