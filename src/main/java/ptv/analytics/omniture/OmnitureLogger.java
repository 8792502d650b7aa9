/*
 * Forwards Logger calls to an OmnitureHelper, which the constructor initializes with the parameter
 * map. An InitializationException from that call propagates through the factory. Create and resume
 * start tracking for the context cast to FragmentActivity, pause stops it, and stop does nothing.
 * logEvent turns an optional Hashtable into a custom tracking call. With a table, it sends the
 * section, the event name, the extra page data and the subsection. Without one, it sends the
 * message as the first argument.
 */
package ptv.analytics.omniture;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.localytics.android.omniture.OmnitureHelper;
import com.localytics.android.omniture.exception.InitializationException;

import java.util.HashMap;
import java.util.Hashtable;

import ptv.analytics.log.Logger;

public class OmnitureLogger implements Logger
{

    private Context mContext = null;

    private HashMap<String, Object> omniMap = null;

    private OmnitureHelper omniHelper = null;

    public OmnitureLogger(Context mcont, HashMap<String, Object> omMap)
            throws InitializationException
    {
        this.mContext = mcont;
        this.omniMap = omMap;
        // The helper comes from the static getInstance call and is initialized with this logger's
        // map before any tracking call.
        omniHelper = OmnitureHelper.getInstance();
        omniHelper.initialize(mcont, omMap);
    }

    @Override
    public void create()
    {

        if (null != omniHelper)
        {
            // The context must be a FragmentActivity, or this cast throws ClassCastException. An
            // application context fails here.
            omniHelper.startActivity((FragmentActivity) mContext);
        }
    }

    @Override
    public void pause()
    {
        if (null != omniHelper)
        {
            Log.i("logEvent", "pause");
            omniHelper.stopActivity();
        }
    }

    @Override
    public void resume()
    {
        if (null != omniHelper)
        {
            omniHelper.startActivity((FragmentActivity) mContext);
        }
    }

    @Override
    public void stop()
    {

    }

    @Override
    public void logEvent(String eventmsg, Hashtable<String, Object> trackEvent)
    {
        if (null != omniHelper)
        {
            Log.i("logEvent", "eventmsg: " + eventmsg);
            String pageName = eventmsg;
            Hashtable<String, Object> optionalConfig = null;
            String[] subsection = null;
            if (trackEvent != null)
            {
                // These keys equal GoogLyticsConstants.MAIN_NAME and EVENT_NAME, so one event
                // table serves both loggers. On this path eventmsg itself is not sent.
                String siteSection = (String) trackEvent.get("mainName");
                String eventName = (String) trackEvent.get("eventname");
                String pageXtndData = (String) trackEvent
                        .get("pageNameExtraData");
                // the optional configuration is read but not passed on
                if (trackEvent.get("optionalConfig") != null
                        && trackEvent.get("optionalConfig") instanceof Hashtable<?, ?>)
                {
                    Hashtable<?, ?> eventConfig = (Hashtable<?, ?>) trackEvent
                            .get("optionalConfig");
                }
                // A subsection value of any other type is ignored, and subsection stays null.
                if (trackEvent.get("subsection") != null
                        && trackEvent.get("subsection") instanceof String[])
                {
                    subsection = (String[]) trackEvent
                            .get("subsection");
                }

                omniHelper.trackCustomEventWithUrl(siteSection, eventName,
                        pageXtndData, optionalConfig, subsection);
                Log.i("logEvent", "");
            }
            else
            {
                // Without a table, the message goes as the first argument, and the event name,
                // extra data and configuration are null.
                omniHelper.trackCustomEventWithUrl(pageName, null, null, null,
                        new String());
            }
        }
    }

}
