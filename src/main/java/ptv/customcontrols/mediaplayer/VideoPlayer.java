/*
 * A compound view that plays a media path either in a VideoView or, for
 * MediaConstants.VIDEO_FLASH, by loading the path into a WebView with JavaScript and plugins on.
 * The host sets a path and type with setVideoPath and may register a Handler for status messages.
 * It then calls start(), which launches a full-screen activity, resumes from a saved position, or
 * routes through playVideo to the matching player. Two internal handlers drive timing: one reveals
 * the web view 5 s after loading, the other polls the video position until playback advances. The
 * resume state (mSeekPosition, isPaused) is static, so every instance shares it, and the unlock,
 * screen and connectivity receivers react to it until closeVideoPlayer unregisters them.
 */
package ptv.customcontrols.mediaplayer;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Date;
import java.util.List;

import ptv.setantasports.as.R;

public class VideoPlayer extends LinearLayout {

	/**
	 * Namespace under which initattrs reads the plain screen_type attribute from the layout XML.
	 */
	private static final String VIDEO_PLAYER_SCHEMA = "http://schemas.android.com/apk/res/ptv.setantasports.as";
	private static final String ATTR_SCREEN_TYPE = "screen_type";
	private Context mContext;

	private static final String TAG = "VideoActivity";
	private String mCurrentVideoPath = "";
	/**
	 * Stays -1 until a setVideoPath overload runs; stop(), stopVideoPlayer() and isVideoPlaying()
	 * branch on it.
	 */
	private byte mTypeOfMedia = -1;
	private boolean isFullscreenVideo = false;
	private static String flashurl = "";
	private VideoView mVideoView = null;
	private WebView mFlashWebView = null;
	private ProgressBar mProgressBar;
	private TextView mErrorTextView;
	private GestureDetector gestureDetector;
	private MediaController mMediaController;

	/**
	 * Static and public, so all VideoPlayer instances share one resume position; 0 means start
	 * from the beginning.
	 */
	public static int mSeekPosition = 0;
	/**
	 * Static like mSeekPosition; start() resumes by seeking only while this is true and the
	 * position is above 0.
	 */
	private static boolean isPaused = false;
	/**
	 * Set by the web client's onPageFinished and cleared when web playback is stopped;
	 * isVideoPlaying reports it for the web type.
	 */
	private boolean isflashplaying;
	private Handler mHandler = null;

	private boolean mLogoutState = false;

	/**
	 * While true, onPrepared, onSubscriptionCancelVideoResume and the unlock receiver all refrain
	 * from starting the video view.
	 */
	public boolean isCancelByUser = false;

	private KeyguardManager mKeyguard;

	/**
	 * When true, a playback error with extra -1004 is broadcast instead of shown in a dialog.
	 */
	private boolean isretryenabled = false;

	private static final String KEY_UNLOCK_FILTER = "android.intent.action.USER_PRESENT";


	private int attrbgres;

	private int attrbgcolor;

	private int attrplaceholderres;

	private String attrplaceholderurl;

	private float attrtextsize;

	private int attrtxtcolor;

	private int attrScreenType;

	public boolean isScreenVisible;

	/**
	 * Kept only so start() can pass the links to the full-screen activity.
	 */
	private VideoLinks mVideoLinks;

	private DoubleTapListener mDoubleTapListener;

	/**
	 * Java runs the field initializers (handlers, receivers, web client) before this body, so
	 * initPlayers can register them. Only VAL_SCREEN_NORMAL builds child views and receivers; in
	 * other modes the player fields stay null and start() just launches the full-screen activity.
	 */
	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initattrs(attrs);
		if (attrScreenType == MediaConstants.VAL_SCREEN_NORMAL)
		{
			initPlayers();
			// Replaces the detector and listener that initFlashPlayer already created; the views
			// set up there keep the earlier listener.
			gestureDetector = new GestureDetector(new VideoPlayerGestureDetector());
			gestureListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			};
		}
	}

	public void setScreenMode(int screenmode)
	{
		this.attrScreenType=screenmode;
	}

	public int getScreenMode()
	{
		return attrScreenType;
	}

	/**
	 * Reads the screen type from the raw attribute set and six styled attributes in the order of
	 * the int array, so TypedArray index i matches array position i.
	 */
	private void initattrs(AttributeSet attrs)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Default text size is 8 dp in pixels, e.g. 16 px on a display with density 2.0.
		float deftextsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
		// The screen_type attribute must be present and numeric, otherwise parseInt throws while
		// the view is inflated.
		attrScreenType = Integer.parseInt(attrs.getAttributeValue(VIDEO_PLAYER_SCHEMA, ATTR_SCREEN_TYPE));
		TypedArray t = mContext.obtainStyledAttributes(attrs, new int[]{R.attr.bg_resource, R.attr.bg_color,R.attr.text_color,R.attr.text_size,R.attr.placeholder_url,R.attr.placeholder_res});
		attrbgres = t.getResourceId(0, -1);
		attrbgcolor = t.getColor(1, Color.BLACK);
		attrtxtcolor = t.getColor(2, Color.BLACK);
		attrtextsize = t.getDimension(3, deftextsize);
		attrplaceholderurl = t.getString(4);
		attrplaceholderres = t.getResourceId(5, -1);

		Log.d(TAG , "attrScreenType " + attrScreenType);
		Log.d(TAG , "attrbgres " + attrbgres);
		Log.d(TAG , "attrbgcolor " + attrbgcolor);
		Log.d(TAG , "attrtxtcolor " + attrtxtcolor);
		Log.d(TAG , "attrtextsize " + attrtextsize);
		Log.d(TAG , "attrplaceholderurl " + attrplaceholderurl);
		Log.d(TAG , "attrplaceholderres " + attrplaceholderres);
		// The TypedArray must be recycled after the last read; all values were copied into fields
		// above.
		t.recycle();
	}




	/**
	 * The order matters: inflation must come first so findViewById works, initCommonUIControls
	 * must precede initFlashPlayer because that method uses mProgressBar, and
	 * initDefaultVideoPlayer must precede it because it uses mMediaController.
	 */
	private void initPlayers() {

		((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.fs_video_player, this);
		initDefaultVideoPlayer();
		initCommonUIControls();
		initFlashPlayer();
		mKeyguard = (KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE);
		mKeyguard.inKeyguardRestrictedInputMode();
		registerReceivers();
	}

	/**
	 * Registers four receivers on mContext; each must later be removed once through
	 * unregisterReceivers.
	 */
	private void registerReceivers() {
		IntentFilter unlockFilter = new IntentFilter(KEY_UNLOCK_FILTER);
		mContext.registerReceiver(mUnlockBroadcastReceiver, unlockFilter);
		IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		mContext.registerReceiver(mScreenOffBroadcastReceiver,screenOffFilter);
		IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		mContext.registerReceiver(mScreenOnBroadcastReceiver,screenOnFilter);
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mNetworkBroadcastReceiver, filter);
	}

	private void initCommonUIControls() {
		mProgressBar = (ProgressBar) findViewById(R.id.loadingbar);
		mErrorTextView = (TextView) findViewById(R.id.error_msg);

	}

	private View.OnTouchListener gestureListener;


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mVideoView != null && mVideoView.getVisibility() == View.VISIBLE) {
			Log.v("SAT", "on Touch of video view");
		}
		return false;
	}






	public void enableRetryMechanism()
	{
		isretryenabled=true;
	}

	public void disableRetryMechanism()
	{
		isretryenabled=false;
	}


	/**
	 * Wires the prepared, error and completion listeners that drive the VideoView lifecycle:
	 * onPrepared starts playback, onError picks the retry broadcast or the dialog, and
	 * onCompletion resets the resume state.
	 */
	private void initDefaultVideoPlayer() {
		mVideoView = (VideoView) findViewById(R.id.videoView);
		mVideoView.setOnPreparedListener(mOnVideoPrepared);
		mVideoView.setOnErrorListener(mOnVideoPlaybackError);
		mVideoView.setOnCompletionListener(mOnVideoPlaybackComplete);
		// The true argument asks MediaController for fast-forward and rewind buttons.
		mMediaController = new MediaController(mContext, true);
		mMediaController.setClickable(true);
		mMediaController.setOnTouchListener(gestureListener);
		// Touches on the video view go to the gesture detector, which passes double taps to
		// onDoubleTap. Returning false lets VideoView keep its own touch handling.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mVideoView != null && mVideoView.getVisibility() == View.VISIBLE) {
					if(mDoubleTapListener != null) {
						gestureDetector.onTouchEvent(event);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Sets up the WebView used for VIDEO_FLASH playback and shows the progress bar, which stays
	 * visible until a later hideProgressBar call.
	 */
	private void initFlashPlayer() {
		mProgressBar.setVisibility(View.VISIBLE);
		mFlashWebView = (WebView) findViewById(R.id.webview);
		mFlashWebView.getSettings().setJavaScriptEnabled(true);
		mFlashWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mFlashWebView.setWebViewClient(mWebViewClient);
		mFlashWebView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each click toggles isFullscreenVideo and asks the host handler, if registered,
				// to switch layout size; with no handler only the flag changes.
				if (isFullscreenVideo) {
					isFullscreenVideo = false;
					if (mHandler != null) {
						mHandler.sendEmptyMessage(MediaConstants.WRAP_CONTENT_SCREEN);
					}
				} else {
					isFullscreenVideo = true;
					if (mHandler != null) {
						mHandler.sendEmptyMessage(MediaConstants.FULL_SCREEN);
					}
				}
			}
		});

		gestureDetector = new GestureDetector(new VideoPlayerGestureDetector());
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		mFlashWebView.setOnTouchListener(gestureListener);
		// initDefaultVideoPlayer ran before the listener existed.
		mMediaController.setOnTouchListener(gestureListener);

	}

	/**
	 * Status messages (network loss, layout size, errors, completion) are sent only while a
	 * handler is registered.
	 */
	public void registerHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * Drops pending messages of these kinds but keeps the handler reference, so later events still
	 * post to it.
	 */
	public void unregisterHandler() {
		if (mHandler != null) {
			mHandler.removeMessages(MediaConstants.NETWORK_NOT_AVAILABLE);
			mHandler.removeMessages(MediaConstants.WRAP_CONTENT_SCREEN);
			mHandler.removeMessages(MediaConstants.FULL_SCREEN);
			mHandler.removeMessages(MediaConstants.NETWORK_NOT_AVAILABLE);
		}
	}

	/**
	 * For the web type the answer is the page-finished flag, not real playback state; otherwise
	 * the VideoView is asked directly.
	 */
	public boolean isVideoPlaying() {
		if (mTypeOfMedia == MediaConstants.VIDEO_FLASH) {

			return isflashplaying;
		} else {

			return mVideoView.isPlaying();
		}
	}

	/**
	 * Switches which of the error text, VideoView and WebView is visible. ERROR_ONLY_STATE hides
	 * just the error text and leaves the two players as they were.
	 */
	public void hideLayouts(int type) {
		switch (type) {
		case MediaConstants.VIDEO_RTSP_STREAMING:
		case MediaConstants.VIDEO_ON_DEMAND:
		case MediaConstants.VIDEO_HLS:

			mErrorTextView.setVisibility(View.GONE);
			mVideoView.setVisibility(View.VISIBLE);
			mFlashWebView.setVisibility(View.GONE);
			break;
		case MediaConstants.VIDEO_FLASH:

			mErrorTextView.setVisibility(View.GONE);
			mVideoView.setVisibility(View.GONE);
			mFlashWebView.setVisibility(View.VISIBLE);
			break;
		case MediaConstants.ERROR_STATE:

			mErrorTextView.setVisibility(View.VISIBLE);
			mVideoView.setVisibility(View.GONE);
			mFlashWebView.setVisibility(View.GONE);
			break;
		case MediaConstants.ERROR_ONLY_STATE:

			mErrorTextView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void showProgressBar() {

		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Tries the first package name and looks up the second only when the first is not found;
	 * returns false when neither is installed.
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

			try {
				ApplicationInfo ai = pm.getApplicationInfo("com.htc.flash", 0);
				if (ai != null) {
					flashInstalled = true;
				}
			} catch (PackageManager.NameNotFoundException ex) {
			}
		}

		return flashInstalled;
	}

	/**
	 * Stores only the path and type; nothing plays until start().
	 */
	public void setVideoPath(String url, byte typeOfMedia) {
		mCurrentVideoPath = url;
		mTypeOfMedia = typeOfMedia;
	}

	/**
	 * Path comes from the links by key; the links object is also kept for the full-screen
	 * activity.
	 */
	public void setVideoPath(VideoLinks vlinks, String key, byte typeOfMedia) {
		mVideoLinks = vlinks;
		mTypeOfMedia = typeOfMedia;
		mCurrentVideoPath=vlinks.get(key);
	}

	/**
	 * Static, so the value is shared by all instances.
	 */
	public void setFlashPath(String flashpath) {
		flashurl = flashpath;
	}


	/**
	 * Loads mCurrentVideoPath into the web view when a plugin package is found, otherwise reports
	 * FLASH_NOT_AVAILABLE to the registered handler, if any.
	 */
	void playFlashVideo() {
		Log.i("playFlashVideo","mCurrentVideoPath : " + mCurrentVideoPath);
		System.out.println("" + mCurrentVideoPath);
		if (isFlashAvailable()) {
			mFlashWebView.loadUrl(mCurrentVideoPath);
		} else {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MediaConstants.FLASH_NOT_AVAILABLE);
			}
		}
	}


	/**
	 * Non-web playback is stopped only if it is playing. The shared resume state is reset either
	 * way, so the next start() plays from the beginning. A pending web view reveal or progress
	 * check is dropped.
	 */
	public void stop() {
		if (mTypeOfMedia == MediaConstants.VIDEO_FLASH) {

			// Cancels the delayed reveal that playVideo posted for the web view.
			mVideoHandler.removeMessages(4);
			mFlashWebView.clearView();
			mFlashWebView.loadUrl("");
			mFlashWebView.setVisibility(View.INVISIBLE);
			isflashplaying = false;
			Log.d("mDetailsItem.videoFilesTable", "stop MediaConstants.VIDEO_FLASH");
		} else {

			// Ends the position polling loop started after onPrepared or a resume.
			mLocalHandler.removeMessages(0);
			if (mVideoView != null && mVideoView.isPlaying()) {
				mVideoView.suspend();
				mVideoView.stopPlayback();
			}
			Log.d("mDetailsItem.videoFilesTable", "stop MediaConstants.VIDEO_FLASH");
			mSeekPosition = 0;
			isPaused = false;
		}
	}


	/**
	 * Unlike stop(), this keeps the current position and sets isPaused so start() resumes by
	 * seeking. Media type 4 keeps no position. A pending web view reveal or progress check is
	 * dropped; start() posts it again.
	 */
	public void stopVideoPlayer() {

		hideProgressBar();

		if (mTypeOfMedia == MediaConstants.VIDEO_FLASH) {
			Log.d("mDetailsItem.videoFilesTable", "stopVideoPlayer MediaConstants.VIDEO_FLASH");

			mVideoHandler.removeMessages(4);
			mFlashWebView.clearView();
			mFlashWebView.loadUrl("");
			mFlashWebView.setVisibility(View.INVISIBLE);
			isflashplaying = false;
		} else {
			Log.d("mDetailsItem.videoFilesTable", "stopVideoPlayer");
			mLocalHandler.removeMessages(0);
			if(mVideoView != null) {
				// Saves where playback stopped, e.g. 42000 ms, so a later start() seeks back
				// there.
				mSeekPosition = mVideoView.getCurrentPosition();
				mVideoView.pause();
			}
			isPaused = true;
		}
	}

	/**
	 * stopVideoPlayer saves a resume position, which is then cleared so the next start() plays
	 * from the beginning. Call this only once per registration, since unregisterReceiver throws
	 * for a receiver that is not registered.
	 */
	public void closeVideoPlayer() {
		stopVideoPlayer();
		mSeekPosition = 0;
		isPaused = false;
		unregisterReceivers();
	}

	public void unregisterReceivers()
	{
		mContext.unregisterReceiver(mUnlockBroadcastReceiver);
		mContext.unregisterReceiver(mNetworkBroadcastReceiver);
		mContext.unregisterReceiver(mScreenOffBroadcastReceiver);
		mContext.unregisterReceiver(mScreenOnBroadcastReceiver);
	}

	/**
	 * A missing or unavailable active network counts as lost and stops playback with
	 * NETWORK_NOT_AVAILABLE; a restored network triggers nothing.
	 */
	private BroadcastReceiver mNetworkBroadcastReceiver = new BroadcastReceiver() {
		 @Override
		 public void onReceive(Context context, Intent intent) {

			 final ConnectivityManager connectivity = (ConnectivityManager) mContext
					 .getSystemService(Context.CONNECTIVITY_SERVICE);
			 if (connectivity != null) {
				 final NetworkInfo netInfo = connectivity
						 .getActiveNetworkInfo();
				 if (netInfo != null && netInfo.isAvailable()) {

					 updateNetworkState(true);

				 } else {
					 updateNetworkState(false);
				 }
			 }
		 }
	 };

	 private final BroadcastReceiver mUnlockBroadcastReceiver = new BroadcastReceiver() {
		 @Override
		 public void onReceive(Context context, Intent intent) {

			 // Resumes only when the app process is foreground with the keyguard off, a position
			 // was saved and the user did not cancel. It calls start() without seeking, relying on
			 // the paused VideoView keeping its place.
			 if (canVideoResume() && mSeekPosition > 0 && !isCancelByUser) {

				 hideProgressBar();
				 mVideoView.start();
			 }

		 }
	 };

	 /**
	  * Only clears isScreenVisible; the screen-on receiver does nothing.
	  */
	 private final BroadcastReceiver mScreenOffBroadcastReceiver = new BroadcastReceiver() {
		 @Override
		 public void onReceive(Context context, Intent intent) {

			 isScreenVisible = false;
		 }
	 };

	 private final BroadcastReceiver mScreenOnBroadcastReceiver = new BroadcastReceiver() {
		 @Override
		 public void onReceive(Context context, Intent intent) {
		 }
	 };

	 WebViewClient mWebViewClient = new WebViewClient() {
		 public void onReceivedError(WebView view, int errorCode,
									 String description, String failingUrl) {

			 mFlashWebView.clearView();
			 // Only a host lookup failure stops playback and reports NETWORK_NOT_AVAILABLE; other
			 // load errors just clear the view.
			 if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
				 stopVideoPlayer();
				 if (mHandler != null) {
					 mHandler.sendEmptyMessage(MediaConstants.NETWORK_NOT_AVAILABLE);
				 }
			 }
		 }

		 public void onPageFinished(WebView view, String url) {
			 isflashplaying = true;
		 }

		 // Returning true keeps the WebView from navigating to links clicked inside the page.
		 public boolean shouldOverrideUrlLoading(WebView view, String url) {

			 return true;
		 }
	 };

	 /**
	  * Clears the resume state so the next start() plays from the beginning, then tells the host
	  * handler.
	  */
	 MediaPlayer.OnCompletionListener mOnVideoPlaybackComplete = new MediaPlayer.OnCompletionListener() {

		 @Override
		 public void onCompletion(MediaPlayer mp) {

			 mSeekPosition = 0;
			 isPaused = false;
			 if (mHandler != null) {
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

			 // Playback starts only here, once preparation finishes, and only if not logged out or
			 // cancelled. The first progress check follows 1000 ms later.
			 if (!mLogoutState && !isCancelByUser) {
				 mVideoView.start();

				 mLocalHandler.sendEmptyMessageDelayed(0, 1000);
			 }

		 }
	 };

	 /**
	  * Forwards double taps to the registered DoubleTapListener; the return value is the base
	  * class's default.
	  */
	 class VideoPlayerGestureDetector extends GestureDetector.SimpleOnGestureListener {


		 @Override
		 public boolean onDoubleTap(MotionEvent e) {

			 if(mDoubleTapListener != null) {
				 mDoubleTapListener.onDoubleTap(e);
			 }
			 return super.onDoubleTap(e);
		 }
	 }

	 /**
	  * stop() runs before the layouts switch, so pending reveal or progress messages cannot later
	  * re-show a player over the error text.
	  */
	 public void displayErrorText(String msg) {

		 hideProgressBar();
		 stop();
		 hideLayouts(MediaConstants.ERROR_STATE);
		 mErrorTextView.setText(msg);
	 }


	 /**
	  * Routes one media type to its player after showing the progress bar; setVideoURI starts
	  * asynchronous preparation and onPrepared then begins playback.
	  */
	 private void playVideo(int whatTypeOfMedia) {

		 if (mLogoutState) {
			 return;
		 }

		 // media type 1 is not played here
		 if (whatTypeOfMedia != MediaConstants.AUDIO_STREAMING) {
			 if (whatTypeOfMedia == MediaConstants.VIDEO_RTSP_STREAMING) {

				 showProgressBar();
				 hideLayouts(MediaConstants.VIDEO_RTSP_STREAMING);
				 playRTSP();
			 } else if (whatTypeOfMedia == MediaConstants.VIDEO_ON_DEMAND) {
				 showProgressBar();
				 hideLayouts(MediaConstants.VIDEO_ON_DEMAND);
				 playVOD();
			 }
			 else if (whatTypeOfMedia == MediaConstants.VIDEO_FLASH) {
				 showProgressBar();
				 // For the web type the web view is revealed only by mVideoHandler after the 5000
				 // ms delay below, giving the page time to load.
				 hideLayouts(MediaConstants.ERROR_ONLY_STATE);
				 playFlashVideo();
				 mVideoHandler.sendEmptyMessageDelayed(4, 5000);
			 }

			 else if (whatTypeOfMedia == MediaConstants.VIDEO_HLS) {
				 showProgressBar();
				 hideLayouts(MediaConstants.VIDEO_HLS);
				 Log.d("vl.setVideoKey","url " + mCurrentVideoPath + " MediaConstants.VIDEO_HLS ");

				 playVOD();
			 }
		 }
	 }

	 /**
	  * A null or blank path only logs, so the progress bar shown by playVideo stays up and nothing
	  * plays.
	  */
	 private void playRTSP() {

		 if (mCurrentVideoPath != null && mCurrentVideoPath.trim().length() > 0) {
			 Log.i("VID", "mCurrentVideoPath " + mCurrentVideoPath);
			 mVideoView.setVideoURI(Uri.parse(mCurrentVideoPath));
		 } else {
			 Log.i("VID", "video path is null in rtsp method");
		 }
	 }

	 /**
	  * Same as playRTSP but attaches and shows the media controller; used for both on-demand and
	  * HLS paths.
	  */
	 private void playVOD() {
		 playRTSP();
		 mVideoView.setMediaController(mMediaController);
		 mMediaController.show();
	 }

	 /**
	  * Scans running processes for this package at foreground importance and answers true at the
	  * first match while the keyguard is not restricting input.
	  */
	 private boolean canVideoResume() {

		 Log.v(TAG, "canVideoResume method () calling " + isPaused);
		 boolean isVideoNeedToResume = false;
		 ActivityManager activityManager = (ActivityManager) mContext
				 .getSystemService(Context.ACTIVITY_SERVICE);
		 List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				 .getRunningAppProcesses();

		 final String packageName = mContext.getPackageName();
		 for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			 if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					 && appProcess.processName.equals(packageName)) {
				 if (!mKeyguard.inKeyguardRestrictedInputMode()) {

					 isVideoNeedToResume = true;
					 break;
				 }

			 } else {
				 isVideoNeedToResume = false;
			 }
		 }
		 return isVideoNeedToResume;
	 }


	 /**
	  * Returning true marks the error as handled, so MediaPlayer does not go on to call the
	  * completion listener.
	  */
	 MediaPlayer.OnErrorListener mOnVideoPlaybackError = new MediaPlayer.OnErrorListener() {

		 @Override
		 public boolean onError(MediaPlayer mp,int what, int extra) {
			 Log.i("VID", "onError: " + what + " extra " + extra + " "	+ (new Date().toGMTString()));

			 // With retry on and extra equal to -1004, the host gets a broadcast carrying what as
			 // error_reason and no dialog is shown.
			 if(isretryenabled && extra==-1004)
			 {
				 Intent failedintent= new Intent("ptv.videoplayer.playbackerror");
				 failedintent.putExtra("error_reason", what);
				 mContext.sendBroadcast(failedintent);
			 }
			 else
			 showErrorDialog(mContext.getString(R.string.videoplayer_error));

			 return true;
		 }
	 };

	 /**
	  * Maps MediaPlayer codes to dialogs; MEDIA_ERROR_UNKNOWN instead replays the current type
	  * through playVideo, and other codes do nothing.
	  */
	 public boolean onError(MediaPlayer mp, int what, int extra) {

		 switch (what) {
		 case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
		 {
			 showErrorDialog("MEDIA_ERROR_SERVER_DIED");
			 break;
		 }

		 case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
		 {

			 showErrorDialog("MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
			 break;
		 }

		 case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
		 {
			 showErrorDialog("MEDIA_INFO_VIDEO_TRACK_LAGGING");
			 break;
		 }

		 case MediaPlayer.MEDIA_ERROR_UNKNOWN:
		 {
			 playVideo(mTypeOfMedia);
			 break;
		 }

		 default:
			 break;

		 }
		 return true;
	 }

	 /**
	  * Hides the progress bar, then shows a cancelable dialog whose OK button also sends message 5
	  * to the host handler, if registered.
	  */
	 private void showErrorDialog(String msg) {
		 // popup error message
		 hideProgressBar();
		 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		 builder.setTitle(mContext.getString(R.string.videoplayer_error_title));
		 if (msg != null) {
			 builder.setMessage(msg);
		 }
		 builder.setCancelable(true).setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

			 @Override
			 public void onClick(DialogInterface dialog, int id) {

				 dialog.cancel();
				 if (mHandler != null) {
					 mHandler.sendEmptyMessage(5);
				 }

			 }
		 });

		 AlertDialog alert = builder.create();
		 alert.show();

	 }

	 public void setLogoutState(boolean logoutState) {
		 mLogoutState = logoutState;
	 }

	 public boolean getLogoutState() {
		 return mLogoutState;
	 }

	 /**
	  * Full-screen mode hands the links to a new activity and plays nothing here. Otherwise a
	  * blank path or an unsupported type shows the error text, a saved pause resumes, and anything
	  * else starts fresh through playVideo.
	  */
	 public void start() {

		 if(attrScreenType==MediaConstants.VAL_SCREEN_FULL_SCREEN)
		 {
			 Intent intent = new Intent(mContext,
					 VideoPlayerFullScreen.class);
			 Bundle extras = new Bundle();
			 // VideoPlayerFullScreen receives the links under the key Links.
			 extras.putParcelable("Links", mVideoLinks);
			 intent.putExtras(extras);
			 mContext.startActivity(intent);
		 }
		 else

			 if (mCurrentVideoPath != null && mCurrentVideoPath.trim().length() > 0) {
				 if ((mTypeOfMedia != MediaConstants.VIDEO_RTSP_STREAMING
						 && mTypeOfMedia != MediaConstants.VIDEO_ON_DEMAND
						 && mTypeOfMedia != MediaConstants.AUDIO_ON_DEMAND
						 && mTypeOfMedia != MediaConstants.AUDIO_STREAMING
						 && mTypeOfMedia != MediaConstants.VIDEO_FLASH)

						 && mTypeOfMedia != MediaConstants.VIDEO_HLS

						 ) {
					 displayErrorText(mContext
							 .getString(R.string.videoplayer_error));

				 } else {
					 // The resume branch seeks only when the video view can seek forward, then
					 // starts and checks progress through onSubscriptionCancelVideoResume, on the
					 // same conditions as onPrepared.
					 if (isPaused && mSeekPosition > 0 && mVideoView != null) {
						 showProgressBar();
						 if (mMediaController.isShowing() == false) {
							 mMediaController.show();
						 }
						 if (mVideoView.canSeekForward()) {
							 mVideoView.seekTo(mSeekPosition);
						 }
						 onSubscriptionCancelVideoResume();
						 isPaused = false;
						 Log.d("vl.setVideoKey",
								 "isPaused && mSeekPosition > 0 && mVideoView != null");

					 } else {
						 Log.d("vl.setVideoKey",
								 "playVideo(mTypeOfMedia) time " + (new Date().toGMTString()));
						 // Reached when there is no saved pause, e.g. after stop(), completion or
						 // closeVideoPlayer reset the position to 0.
						 playVideo(mTypeOfMedia);

					 }
				 }
			 } else {
				 displayErrorText(mContext.getString(R.string.videoplayer_error));
			 }
	 }

	 /**
	  * Only loss is acted on: playback pauses with its position saved and the host handler, if
	  * any, is told.
	  */
	 public void updateNetworkState(boolean isNetworkAvailable) {

		 if (!isNetworkAvailable) {
			 stopVideoPlayer();
			 if (mHandler != null) {
				 mHandler.sendEmptyMessage(MediaConstants.NETWORK_NOT_AVAILABLE);
			 }
		 }
	 }


	 /**
	  * Overrides the View method to set the inner VideoView's background, not this layout's; does
	  * nothing before the players exist.
	  */
	 public void setBackgroundResource(int res)
	 {
		 if(mVideoView != null) {
			 mVideoView.setBackgroundResource(res);
		 }
	 }

	 public void showmessage(String msg)
	 {
	 }


	 public void setdoubleTapListener(DoubleTapListener dTapListener) {
		 mDoubleTapListener = dTapListener;
	 }

	 /**
	  * Calls stop() whatever the value, so setting false also stops playback and clears the resume
	  * state.
	  */
	 public void setCancelByUser(boolean isCancelled) {
		 isCancelByUser = isCancelled;
		 stop();

	 }

	 public void hideMediaController() {
		 mMediaController.hide();

	 }

	 /**
	  * Ignores msg.what: any message hides the progress bar and swaps to the web view.
	  */
	 private Handler mVideoHandler = new Handler() {

		 @Override
		 public void handleMessage(Message msg) {

			 hideProgressBar();
			 hideLayouts(MediaConstants.VIDEO_FLASH);
		 }
	 };

	 /**
	  * Only what 0 is handled; it drives the validateVideoProgress polling loop.
	  */
	 private Handler mLocalHandler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {

			 switch (msg.what) {

			 case 0:
			 {
				 validateVideoProgress();
				 break;
			 }

			 }
		 };
	 };
	 /**
	  * While the position is 0 or below, this checks again every 500 ms with the progress bar
	  * shown, until playback advances or stop() or stopVideoPlayer() is called. After onPrepared
	  * the checks fall at 1000, 1500, 2000 ms and so on.
	  */
	 private void validateVideoProgress() {

		 int curposition = mVideoView.getCurrentPosition();

		 if(curposition <=0)
		 {
			 Log.i("VID","Cur % : " + mVideoView.getCurrentPosition() + " " + (new Date().toGMTString()));

			 mVideoView.getCurrentPosition();
			 showProgressBar();
			 mLocalHandler.sendEmptyMessageDelayed(0, 500);
		 }
		 else
		 {
			 // A positive position ends the loop, since no further check is posted.
			 enableVideoPlay();
		 }

	 }

	 /**
	  * Clearing the background uncovers the video frames once playback has advanced, and the
	  * progress bar is hidden.
	  */
	 private void enableVideoPlay() {
		 mVideoView.setBackgroundResource(0);

		 hideProgressBar();
	 }

	 /**
	  * Starts the video view on the same conditions as onPrepared and schedules the first progress
	  * check 1000 ms later; start() uses it to resume after seeking.
	  */
	 public void onSubscriptionCancelVideoResume()
	 {
		 if(!mLogoutState  && !isCancelByUser)
		 {
			 mVideoView.start();

			 mLocalHandler.sendEmptyMessageDelayed(0, 1000);
		 }
	 }
}
