package ptv.lib.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import ptv.lib.interfaces.IBaseParser;
import ptv.lib.network.Response;
import ptv.lib.utils.AsyncHandler;

public class DownloadFeedManager
{
    private Context mContext;
    private Handler mPassedHandler;
    /**
     * DATA_PARSED_SUCCESSFULLY is the status code set on a response whose feed parsed into an
     * object.
     */
    public static String PASS_SERIALIZED_OBJ = "passedserializedobject";
    public static int DATA_PARSED_SUCCESSFULLY = 3500;
    private Class<?> mParser;
    private Object parsedObj;
    private IBaseParser ib = null;
    private int mCallee = 0;
    private HashMap<Integer, Integer> errorCodeMap;
    private AsyncHandler mDownloadHandler;

    public DownloadFeedManager(Context context, Handler passedHandler)
    {
        this.mPassedHandler = passedHandler;
        this.mContext = context;
    }

    /**
     * Stores the map from error codes to message resource ids
     */
    public void initErrorCodeMap(HashMap<Integer, Integer> errorMap) {
        this.errorCodeMap = errorMap;
    }

    /**
     * Downloads feed from server and parse
     * @param callee
     * @param parser
     * @param link
     * @param cacheDuration
     * @param encoder
     * @param priortiy network priority
     */
    public void downloadAndProcessFeed(final int callee, final Class<?> parser, final String link, long cacheDuration, String encoder, int priortiy)
    {
        // Parser, callee and result are instance fields, so one instance tracks only one download
        // at a time.
        this.mParser = parser;
        this.mCallee = callee;
        try
        {
            this.ib = (IBaseParser) parser.newInstance();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
            this.ib = null;
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
            this.ib = null;
        }
        if (this.ib != null)
        {
            // ** PREPARE THE DATA MANAGER FOR FETCHING THE FEED FROM THE SERVER **/
            DataManager dmInstance = DataManagerUtils.getDataManager(this.mContext);
            // Cleared on every call so that a result from an earlier download cannot be delivered
            // for this one.
            this.parsedObj = null;
            final Response dataResponse = new Response();
            // The encoder is sent as the Content-Type header of the request.
            if (dmInstance != null)
            {
                dmInstance.get(this.feedHandler(callee, dataResponse), 111, link, DataManagerUtils.getParams(cacheDuration, encoder), priortiy);
                return;
            }
        }
        // Without a parser or a data manager (the cache could not be set up) the caller is told
        // that no data is available.
        final Response failed = new Response();
        this.setupnodatavailResponse(failed);
        this.mPassedHandler.sendMessage(this.mPassedHandler.obtainMessage(callee, failed));
    }

    /**
     * FeedHandler is the drop point for the downloadAndProcessFeed
     * @param callee
     * @param dataResponse
     * @return
     */
    private AsyncHandler feedHandler(final int callee, final Response dataResponse)
    {
        mDownloadHandler = new AsyncHandler(this) {
            @Override
            public void handleMessage(final int identifier, final Response response)
            {

                /*
                 * Response data is populated now parse the info according to the type of the the parser used. If there is no data, set the error to no data
                 * found.
                 */

                if (response.getStatusCode() == 1001)
                {
                    // *** there is no data connectivty
                    DownloadFeedManager.this.setupnonetworkResponse(dataResponse);
                }
                else if (response.getStatusCode() == 1002)
                {
                    DownloadFeedManager.this.setupnodatavailResponse(dataResponse);
                }
                else
                {
                    if (response.getData() != null)
                    {
                        // The bytes are decoded with the platform default charset.
                        final String result = new String((byte[]) response.getData());
                        DownloadFeedManager.this.ib.init(result);
                        if (DownloadFeedManager.this.ib.isFeedParsable())
                        {
                            DownloadFeedManager.this.parsedObj = DownloadFeedManager.this.ib.parse();
                        }
                    }
                    // A response without data, or with a feed the parser rejects, is reported as
                    // no data available.
                    if (DownloadFeedManager.this.parsedObj == null)
                    {
                        DownloadFeedManager.this.setupnodatavailResponse(dataResponse);
                    }
                }
                final Message msg = new Message();
                msg.what = callee;
                // On success the shared response gets the parsed object, status 3500 and the error
                // flag cleared. Otherwise it keeps the error status set above.
                if (DownloadFeedManager.this.parsedObj != null)
                {
                    dataResponse.setData(DownloadFeedManager.this.parsedObj);
                    dataResponse.setStatusCode(DATA_PARSED_SUCCESSFULLY);
                    dataResponse.setError(false);
                }
                msg.obj = dataResponse;
                Log.d("downloadAndProcessFeed", "downloadAndProcessFeed " + dataResponse.getStatusCode());
                Log.d("downloadAndProcessFeed", "==========================================================");
                DownloadFeedManager.this.mPassedHandler.sendMessage(msg);
            }
        };
        return mDownloadHandler;
      	}

    public void canceldownload() {
    	// Only the most recently created handler is unregistered.
    	if (mDownloadHandler != null)
    		mDownloadHandler.unregisterHandler();
    }
    /**
     * Sets up the no-network error response.
     * @param dataResponse
     */
    private void setupnonetworkResponse(final Response dataResponse)
    {
        dataResponse.setStatusCode(1001);
        dataResponse.setError(true);
        // Unboxing fails with a NullPointerException if the map has no entry for 1001.
        int no_netwk = this.errorCodeMap.get(1001);
        dataResponse.setStatusMsg(this.mContext.getString(no_netwk));
    }

    private void setupnodatavailResponse(final Response dataResponse)
    {
        //*** Something went wrong, we tried to reach a server but no data was available.
        dataResponse.setStatusCode(1002);
        dataResponse.setError(true);
        int no_data_unavail = this.errorCodeMap.get(1002);
        dataResponse.setStatusMsg(this.mContext.getString(no_data_unavail));
    }

}
