/*
 * Plays a video full screen, either as a stream in a VideoView or as a Flash player page in a
 * WebView, using the links passed in the launching Intent. onCreate reads the extras and calls
 * init to bind the views and listeners, which must happen before any playback call touches them.
 * It then calls showvideo, which picks a URL and media type through getPlayableURL and hands off
 * to playVideo. Once the stream is prepared, mOnVideoPrepared starts it and mLocalHandler polls
 * the position until playback advances, then hides the spinner. On a live-stream I/O error, the
 * screen downloads the latest event id, builds a new request for that event, and replays the
 * returned event's links through showvideo.
 */
package ptv.customcontrols.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.net.URLEncoder;

import ptv.lib.data.DownloadFeedManager;
import ptv.lib.network.Response;
import ptv.setantasports.as.R;
import ptv.setantasports.models.Event;
import ptv.setantasports.models.LatestEventId;
import ptv.setantasports.parsers.LatestEventParser;
import ptv.setantasports.utils.UIUtils;
import ptv.setantasports.utils.WABBuilder;

public class VideoPlayerFullScreen extends FragmentActivity {
    /**
     * Used as the feed request id for the latest-event download, and matched again in
     * mPlaybackErrorHandler to route that reply.
     */
    private static final int DOWNLOAD_EVENT_ID = 5000;
    private String mVideoLink;
    private VideoView mVideoPlayer;
    private TextView mErrorTextView = null;
    private ProgressBar mProgressBar;
    private int mVideoType;
    private Context mContext;

    /**
     * Read from the "isVideoLive" extra, which defaults to false. The error listener checks it to
     * decide between refetching the event and showing a dialog.
     */
    private boolean isVideoLive;

    private WebView mFlashWebView;
    private DownloadFeedManager mdfm;
    private MediaController mMediaController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init runs before the error text and showvideo because both use the view fields. An
        // "Error" extra is shown first, but showvideo still runs; if a link plays, its hideLayouts
        // call hides that text again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_video_player);
        mContext = this;
        mdfm = new DownloadFeedManager(mContext, mPlaybackErrorHandler);
        mdfm.initErrorCodeMap(ptv.setantasports.utils.Utils.errorMap);
        isVideoLive = getIntent().getBooleanExtra("isVideoLive", false);
        Bundle b = getIntent().getExtras();
        VideoLinks vl = b.getParcelable("Links");
        init();
        String errorMessage = b.getString("Error");
        if (errorMessage != null) {
            displayErrorText(errorMessage);
        }
        showvideo(vl);
    }

    /**
     * A null VideoLinks does nothing. When getPlayableURL finds no usable link it leaves the URL
     * unset, so the blank check below shows the generic error text.
     */
    private void showvideo(VideoLinks vl) {
        if (vl != null) {
            VideoData myVideoData = getPlayableURL(vl);
            mVideoLink = myVideoData.getVideoURL();
            mVideoType = myVideoData.getVideoType();
            showmessage("onCreate(Bundle savedInstanceState " + mVideoLink);
            if (mVideoLink != null && mVideoLink.trim().length() > 0) {
                playVideo(mVideoType);
            } else {
                displayErrorText(mContext.getString(R.string.videoplayer_error));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Media types: 0 = RTSP, 2 = VOD, 4 = flash video, 7 = VOD on ICS and up.
     */
    private void playVideo(int whatTypeOfMedia) {
        // Every known type shows the spinner, sets the views and then starts loading. An unknown
        // type falls to default and changes nothing on screen.
        switch (whatTypeOfMedia) {
            case MediaConstants.VIDEO_ON_DEMAND:
                showProgressBar();
                hideLayouts(MediaConstants.VIDEO_ON_DEMAND);
                playVOD();
                break;
            case MediaConstants.VIDEO_RTSP_STREAMING:
                showProgressBar();
                hideLayouts(MediaConstants.VIDEO_RTSP_STREAMING);
                playRTSP();
                break;
            case MediaConstants.VIDEO_FLASH:
                showProgressBar();
                // Only the error text is hidden here. The video and web views keep their current
                // visibility until the delayed message reaches mVideoHandler, which hides the
                // spinner and reveals the web view.
                hideLayouts(MediaConstants.ERROR_ONLY_STATE);
                playFlashVideo();
                // Show the web view after 5 sec of loading web view.
                mVideoHandler.sendEmptyMessageDelayed(4, 5000);
                break;
            case MediaConstants.VIDEO_HLS:
                showProgressBar();
                hideLayouts(MediaConstants.VIDEO_HLS);
                // HLS is played through the same VideoView path as on-demand video, with the media
                // controller attached.
                playVOD();
                break;
            default:
        }
    }

    /**
     * Checks two package names in turn, and the first one installed counts. If both lookups throw
     * NameNotFoundException, the method returns false.
     */
    public boolean isFlashAvailable() {
        boolean flashInstalled = false;

        PackageManager pm = mContext.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo("com.adobe.flashplayer", 0);
            if (ai != null) {
                flashInstalled = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            // something failed, usually meaning flash was not found
            try {
                ApplicationInfo ai = pm.getApplicationInfo("com.htc.flash", 0);
                if (ai != null) {
                    flashInstalled = true;
                }

            } catch (PackageManager.NameNotFoundException e1) {
                // something failed, usually meaning flash was not found
            }
        }

        return flashInstalled;
    }

    void playFlashVideo() {
        // Load the flash player page in the web view.
        if (isFlashAvailable()) {
            mFlashWebView.loadUrl(mVideoLink);
        } else {
            // Without a Flash package, mHandler switches to the error layout and sets the generic
            // player error text.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MediaConstants.FLASH_NOT_AVAILABLE);
            }
        }
    }

    private void playRTSP() {
        if (mVideoLink != null && mVideoLink.trim().length() > 0) {
            // setVideoURI only begins preparing the stream; playback starts later in
            // mOnVideoPrepared. With a blank link the call only logs, so the spinner stays
            // visible.
            mVideoPlayer.setVideoURI(Uri.parse(mVideoLink));
        } else {
            Log.i("VID", "video path is null in rtsp method");
        }
    }

    /**
     * Play video with media controller
     */
    private void playVOD() {
        playRTSP();
        // The controller is attached after the URI is set and shown right away, so VOD and HLS
        // open with their controls visible.
        mVideoPlayer.setMediaController(mMediaController);
        mMediaController.show();
    }

    /**
     * View types: 0, 2, 7 = video view, 4 = web view, 5 = error message, 6 = hide error message.
     */
    public void hideLayouts(int viewType) {
        // ERROR_ONLY_STATE hides only the error text and leaves the video and web views as they
        // were. The Flash path relies on this until its delayed reveal.
        switch (viewType) {
            case MediaConstants.VIDEO_ON_DEMAND:
            case MediaConstants.VIDEO_RTSP_STREAMING:
            case MediaConstants.VIDEO_HLS:
                mErrorTextView.setVisibility(View.GONE);
                mVideoPlayer.setVisibility(View.VISIBLE);
                mFlashWebView.setVisibility(View.GONE);
                break;
            case MediaConstants.VIDEO_FLASH:
                mErrorTextView.setVisibility(View.GONE);
                mVideoPlayer.setVisibility(View.GONE);
                mFlashWebView.setVisibility(View.VISIBLE);
                break;
            case MediaConstants.ERROR_STATE:
                mErrorTextView.setVisibility(View.VISIBLE);
                mVideoPlayer.setVisibility(View.GONE);
                mFlashWebView.setVisibility(View.GONE);
                break;
            case MediaConstants.ERROR_ONLY_STATE:
                mErrorTextView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void init() {
        mVideoPlayer = (VideoView) findViewById(R.id.videoView);
        // The listeners are registered before any setVideoURI call, so prepare, error and
        // completion events from the first stream reach this activity.
        mVideoPlayer.setOnPreparedListener(mOnVideoPrepared);
        mVideoPlayer.setOnErrorListener(mOnVideoPlaybackError);
        mVideoPlayer.setOnCompletionListener(mOnVideoPlaybackComplete);
        mErrorTextView = (TextView) findViewById(R.id.error_msg);
        mProgressBar = (ProgressBar) findViewById(R.id.loadingbar);
        mFlashWebView = (WebView) findViewById(R.id.webview);

        // JavaScript and plugins are enabled so the Flash player page can run in the web view.
        mFlashWebView.getSettings().setJavaScriptEnabled(true);
        mFlashWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mFlashWebView.setWebViewClient(mWebViewClient);

        // Passing true asks MediaController to include its fast-forward and rewind buttons.
        mMediaController = new MediaController(mContext, true);
        mMediaController.setClickable(true);
    }

    public void downloadlatestevent() {
        // The parsed LatestEventId comes back to mPlaybackErrorHandler with what equal to
        // DOWNLOAD_EVENT_ID.
        mdfm.downloadAndProcessFeed(DOWNLOAD_EVENT_ID, LatestEventParser.class,
                "http://as.sportsfeed.example/feeds/currentEventId.json", -1, "application/json", -1);
    }

    private void showmessage(String string) {
    }

    // Polls until playback has actually advanced, keeping the progress bar visible meanwhile.
    private void validateVideoProgress() {
        // onPrepared schedules the first check at 1000 ms. While the position is 0 or less, the
        // check repeats every 500 ms; for example, a first check reading 0 followed by one reading
        // 250 calls enableVideoPlay. There is no retry limit: the loop ends only when the position
        // advances or stopVideoPlayBack removes the pending message.
        int curposition = mVideoPlayer.getCurrentPosition();
        if (curposition <= 0) {
            Log.i("VID", "Cur % : " + mVideoPlayer.getCurrentPosition());
            curposition = mVideoPlayer.getCurrentPosition();
            showProgressBar();
            mLocalHandler.sendEmptyMessageDelayed(0, 500);
        } else {
            enableVideoPlay();
        }
    }

    private void enableVideoPlay() {
        // Clearing the background resource keeps a drawable from covering the video surface once
        // frames are playing.
        mVideoPlayer.setBackgroundResource(0);
        hideProgressBar();
    }

    MediaPlayer.OnErrorListener mOnVideoPlaybackError = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int error) {

            // -1004 is MediaPlayer.MEDIA_ERROR_IO. For a live stream it triggers a refetch of the
            // current event instead of a dialog. Returning true marks the error as handled, so
            // VideoView neither shows its own dialog nor calls the completion listener.
            if (error == -1004 && isVideoLive) {
                downloadlatestevent();
            } else {
                showErrorDialog(mContext.getString(R.string.videoplayer_error));
            }
            return true;
        }
    };

    /**
     * Only message 0 is acted on here. Each one runs a single progress check, which may post the
     * next one.
     */
    private Handler mLocalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    validateVideoProgress();
                    break;
                default:
                    break;
            }
        }
    };

    private void showErrorDialog(String msg) {
        hideProgressBar();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Error on video playing");
        if (msg != null) {
            builder.setMessage(msg);
        }
        builder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // After the dialog closes, mHandler switches to the error layout. It changes the
                // text only if 5 matches one of its two known codes.
                mHandler.sendEmptyMessage(5);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Only Flash playback (type 4) holds a page to unload, and a pending web view reveal to drop;
     * VideoView streams are stopped in stopVideoPlayBack.
     */
    public void stopVideoPlayer() {
        hideProgressBar();
        if (mVideoType == MediaConstants.VIDEO_FLASH) {
            // Drops a pending reveal so a Flash page that has already stopped is not shown again.
            // Loading an empty URL unloads the player page.
            mVideoHandler.removeMessages(4);
            mFlashWebView.clearView();
            mFlashWebView.loadUrl("");
            mFlashWebView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the stream and the progress polling whenever the activity leaves the foreground.
        stopVideoPlayBack();
    }

    private void stopVideoPlayBack() {
        hideProgressBar();
        // No progress checks on a stopped stream; onPrepared starts them when it plays again.
        mLocalHandler.removeMessages(0);
        if (mVideoPlayer != null) {
            mVideoPlayer.stopPlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // The super call finishes the activity, and the stream is then stopped as well.
        super.onBackPressed();
        stopVideoPlayBack();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first switches to the error layout, including completion and the
            // dialog's message 5. Only the network and Flash codes replace the text.
            hideLayouts(MediaConstants.ERROR_STATE);
            switch (msg.what) {
                case MediaConstants.NETWORK_NOT_AVAILABLE:
                    mErrorTextView.setText(R.string.no_network);
                    break;

                case MediaConstants.FLASH_NOT_AVAILABLE:
                    mErrorTextView.setText(getString(R.string.videoplayer_error));
                    break;
            }
        }
    };

    /**
     * From ICE_CREAM_SANDWICH up, it always picks HLS using the link stored under getVideoKey.
     * Below that, if Flash is installed and a video link exists, the encoded link is wrapped in
     * the player page URL with the Flash type. Otherwise it falls back to the first usable android
     * or generic link as VOD.
     */
    private VideoData getPlayableURL(VideoLinks myVideoLinks) {
        VideoData myVideoData = new VideoData();
        int mediaType = MediaConstants.VIDEO_ON_DEMAND;
        String mediaURL = "";

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mediaType = MediaConstants.VIDEO_HLS;
            mediaURL = myVideoLinks.get(myVideoLinks.getVideoKey());
        } else {
            if (Utils.isFlashAvailable(mContext)) {
                if (getFlashURL(myVideoLinks) != null && getFlashURL(myVideoLinks).length() > 0) {
                    mediaURL = "http://www.videoplayer.example/fragment/mobileapps/android/player?url="
                            + getFlashURL(myVideoLinks);
                    mediaType = MediaConstants.VIDEO_FLASH;
                } else if (getRtspURL(myVideoLinks) != null && getRtspURL(myVideoLinks).length() > 0) {
                    mediaURL = getRtspURL(myVideoLinks);
                    mediaType = MediaConstants.VIDEO_ON_DEMAND;
                }
            } else if (!Utils.isFlashAvailable(mContext)) {
                mediaURL = getRtspURL(myVideoLinks);
                mediaType = MediaConstants.VIDEO_ON_DEMAND;
            }
        }
        // A blank result leaves the VideoData fields unset, and showvideo then treats the link as
        // missing.
        if (mediaURL != null && mediaURL.trim().length() > 0) {
            myVideoData.setVideoType(mediaType);
            myVideoData.setVideoURL(mediaURL);
        }
        return myVideoData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unloads any Flash page and drops its pending reveal when the activity is torn down.
        stopVideoPlayer();
    }

    private void playHLS(String mediaURL) {
        Uri uri = Uri.parse(mediaURL);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        mContext.startActivity(intent);
    }

    /**
     * Tries the medium, low and high video links in that order. The chosen link is URL-encoded
     * because it becomes the url query value of the player page, and "" is returned when none is
     * usable.
     */
    private String getFlashURL(VideoLinks mVideoLinks) {
        String mFlashURL = "";
        if (mVideoLinks.get("videomed") != null && mVideoLinks.get("videomed").trim().length() > 0) {
            mFlashURL = URLEncoder.encode(mVideoLinks.get("videomed"));
        } else if (mVideoLinks.get("videolo") != null && mVideoLinks.get("videolo").trim().length() > 0) {
            mFlashURL = URLEncoder.encode(mVideoLinks.get("videolo"));
        } else if (mVideoLinks.get("videohi") != null && mVideoLinks.get("videohi").trim().length() > 0) {
            mFlashURL = URLEncoder.encode(mVideoLinks.get("videohi"));
        }
        return mFlashURL;
    }

    /**
     * Android-specific renditions are tried first, from low to high, then the generic hi, med and
     * lo keys. The link is played as it is, so it is not encoded. Returns "" when none is usable.
     */
    private String getRtspURL(VideoLinks mVideoLinks) {
        String mRtspURL = "";
        if (mVideoLinks.get("androidlo") != null && mVideoLinks.get("androidlo").trim().length() > 0) {
            mRtspURL = mVideoLinks.get("androidlo");
        } else if (mVideoLinks.get("androidmed") != null && mVideoLinks.get("androidmed").trim().length() > 0) {
            mRtspURL = mVideoLinks.get("androidmed");
        } else if (mVideoLinks.get("androidhi") != null && mVideoLinks.get("androidhi").trim().length() > 0) {
            mRtspURL = mVideoLinks.get("androidhi");
        } else if (mVideoLinks.get("hi") != null && mVideoLinks.get("hi").trim().length() > 0) {
            mRtspURL = mVideoLinks.get("hi");
        } else if (mVideoLinks.get("med") != null && mVideoLinks.get("med").trim().length() > 0) {
            mRtspURL = mVideoLinks.get("med");
        } else if (mVideoLinks.get("lo") != null && mVideoLinks.get("lo").trim().length() > 0) {
            mRtspURL = mVideoLinks.get("lo");
        }
        return mRtspURL;
    }

    public void displayErrorText(String msg) {
        // The stream is stopped before the layout switches, so audio does not keep playing behind
        // the error text.
        hideProgressBar();
        stop();
        hideLayouts(MediaConstants.ERROR_STATE);
        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(msg);
    }

    private void stop() {
        mVideoPlayer.stopPlayback();
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    private Handler mVideoDismissHandler = new Handler() {

        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
            }
        }

        ;
    };

    /**
     * Any message reveals the web view, but only message 4, sent by the Flash branch of playVideo,
     * is ever posted here.
     */
    private Handler mVideoHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            hideProgressBar();
            hideLayouts(MediaConstants.VIDEO_FLASH);
        }

        ;
    };

    MediaPlayer.OnCompletionListener mOnVideoPlaybackComplete = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mHandler != null) {
                showmessage("mOnVideoPlaybackComplete");
                // Completion goes through mHandler, which switches the screen to the error layout.
                mHandler.sendEmptyMessage(MediaConstants.ON_VIDEO_COMPLETION);
            }
        }
    };


    MediaPlayer.OnPreparedListener mOnVideoPrepared = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }
            });
            showmessage("mOnVideoPlaybackComplete");
            // The VideoView is started here rather than in playRTSP because playback can begin
            // only after preparation finishes.
            mVideoPlayer.start();
            // The first progress check runs one second after start and then continues every 500 ms
            // through validateVideoProgress.
            mLocalHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };


    private Handler mPlaybackErrorHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Response resp = (Response) msg.obj;
            // A failed response shows a toast: the server's status message when
            // isErrorDisplayToast is true, and a fixed text otherwise.
            if (null != resp && resp.isError()){
                String mErrorStatusMsg = resp.getStatusMsg();
                if (resp.isErrorDisplayToast()) {
                    Toast.makeText(getBaseContext(), mErrorStatusMsg, Toast.LENGTH_LONG)
                            .show();
                } else {
                    String message = "Unable to play video at this moment please try after sometime";
                    Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                }
                // This closes the shared progress dialog from UIUtils, not this screen's
                // mProgressBar.
                UIUtils.dismissProgressBar();
            } else {
                switch (msg.what) {
                    case WABBuilder.WAB_FEED:
                        // The event's links are replayed through showvideo, which runs the whole
                        // link selection again.
                        Event mEvent = (Event) resp.getData();
                        VideoLinks mVideoLinks = ptv.setantasports.utils.Utils.convertToVideoLinks(mEvent);
                        showvideo(mVideoLinks);
                        break;
                    case DOWNLOAD_EVENT_ID:
                        LatestEventId event = (LatestEventId) resp.getData();
                        String mselectedprovider = "Setanta";
                        // The builder receives mPlaybackErrorHandler, and the WAB_FEED case above
                        // turns an Event reply into a new set of links.
                        new WABBuilder((FragmentActivity) mContext, mselectedprovider,
                                event.currentVDPEventId, mPlaybackErrorHandler);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView loads no link the page navigates to, so the player
            // page stays in place.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // The view is cleared on every load error. Only a host lookup failure also stops the
            // player and shows the no-network text.
            mFlashWebView.clearView();
            // Only this error stops the player and shows the no-network text; other errors just
            // clear the view.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                stopVideoPlayer();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MediaConstants.NETWORK_NOT_AVAILABLE);
                }
            }
        }
    };
}
