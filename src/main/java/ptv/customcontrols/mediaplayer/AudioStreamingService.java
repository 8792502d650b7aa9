/*
 * Runs audio playback as a started service, driven by the extras of each start intent and a single
 * static MediaPlayer shared by every instance. onStartCommand records the requested stream URL or
 * asset path and posts a message to mAudioHandler. The handler builds or reuses the player: it
 * prepares streams asynchronously and starts them in onPrepared, and it prepares and starts assets
 * at once. Completion, errors and an incoming call all end in releasing the player; errors and
 * calls do it by stopping the service so that onDestroy cleans up.
 */
package ptv.customcontrols.mediaplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * A class for implementing media player service. 
 *
 */
public class AudioStreamingService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
		// *****************************************************************************************************************************************
								// Class Properties
		// *****************************************************************************************************************************************
	private static MediaPlayer mMediaPlayer = null;
	/**
	 * Set only when a stream starts, so onDestroy can tell whether the phone-state receiver was
	 * registered.
	 */
	private IntentFilter mIncomingCallFilter;
	/**
	 * Both paths are read by the handler when its message runs, not when it is posted.
	 */
	private String liveAudioPath = null;	
	private String audiofilePath = null;
	
	//Handler types
	private final int AUDIO_URL_PATH = 100; 
	/**
	 * Message codes for mAudioHandler: a stream URL or a packaged asset.
	 */
	private final int AUDIO_FILE_DP = 101; 
	
	// *****************************************************************************************************************************************
									// Class Methods
	// *****************************************************************************************************************************************
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent, which is ignored.
		if (intent != null) {
			liveAudioPath = intent.getExtras().getString(MediaConstants.KEY_AUDIO_URL);
			audiofilePath = null;
			audiofilePath = intent.getExtras().getString(MediaConstants.KEY_AUDIO_ASSET_PATH);
			
			// A stream URL wins over an asset path; for assets the State extra picks play, next or
			// stop.
			if (liveAudioPath != null){
				mAudioHandler.sendEmptyMessage(AUDIO_URL_PATH);
		    } else if(audiofilePath != null){
				String state = intent.getExtras().getString("State");
		    	if (state.equals("Play")) {
		    		// Play reuses any current player, which the handler resets before loading the
		    		// asset.
		    		mAudioHandler.sendEmptyMessage(AUDIO_FILE_DP);
		    	} else if(state.equals("Next")){
		    		// Next releases the old player first so the handler builds a fresh one.
		    		if (mMediaPlayer != null) {
		    			mMediaPlayer.stop();
		    			mMediaPlayer.release();
		    			mMediaPlayer = null;
		    		}
					mAudioHandler.sendEmptyMessage(AUDIO_FILE_DP);
		    	} else {
		    		System.out.println(" stop audio: ");
		    		// Any other state only stops and releases; nothing is queued.
		    		if (mMediaPlayer != null) {
		    			mMediaPlayer.stop();
		    			mMediaPlayer.release();
		    			mMediaPlayer = null;
		    		}
		    	}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients control the service only through start intents.
		return null;
	}
		
	/**
	 * Created on the thread that builds the service, so playback setup runs there in message
	 * order.
	 */
	public final Handler mAudioHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
		try { 
			if (msg.what == AUDIO_URL_PATH) {
				mIncomingCallFilter = new IntentFilter("android.intent.action.PHONE_STATE");
				// Registered on every stream start; the receiver stops the service when the phone
				// rings.
				registerReceiver(mPhoneCallInterruptReceiver, mIncomingCallFilter);
				if(mMediaPlayer == null){
					mMediaPlayer = new MediaPlayer();
			    }
				mMediaPlayer.reset();
				mMediaPlayer.setOnErrorListener(AudioStreamingService.this);
				Log.d("AudioStreamingService",
						"AudioStreamingService " + liveAudioPath);
				mMediaPlayer.setDataSource(liveAudioPath);
				// Returns at once; onPrepared starts playback once the stream is ready.
				mMediaPlayer.prepareAsync();
				mMediaPlayer.setOnCompletionListener(AudioStreamingService.this);
				mMediaPlayer.setOnPreparedListener(AudioStreamingService.this);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				Intent audiointent = new Intent(MediaConstants.AUDIO_STARTED_BROADCAST);
				// Sent right after preparation is queued, before any audio is heard.
				sendBroadcast(audiointent);
				Log.d("AudioStreamingService",
						"AudioStreamingService " + msg.what);

			} else if (msg.what == AUDIO_FILE_DP) {
				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();
				}
				mMediaPlayer.reset();
				AssetFileDescriptor file = getAssets().openFd(audiofilePath);
				mMediaPlayer.setDataSource(
						file.getFileDescriptor(), file.getStartOffset(),
						file.getLength());
				// The player keeps its own copy of the descriptor.
				file.close();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setOnCompletionListener(AudioStreamingService.this);
				// A blocking prepare is used for a local asset; no prepared or error listener is
				// set on this path.
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}

		} catch (Exception e) {
			// Any failure in either path, such as a missing asset, is only logged.
			Log.e("AudioStreamingService", "AudioStreamingService " + msg.what, e);
		}
	}
	};
		
	/**
	 * Releases the shared player. The callback broadcast goes out only for asset playback.
	 * It also runs after an error, where stop() is not allowed but reset() is.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mMediaPlayer.reset();
		mMediaPlayer.release();
		mMediaPlayer = null;
		if(audiofilePath != null){
			sendBroadcast(new Intent("android.intent.AUDIO_CALLBACK"));
		}
		System.out.println("oncompletion is calling------>");
	}





	@Override
	public void onDestroy() {
		if (mIncomingCallFilter != null){
			// Guarded because the receiver is registered only on the stream path.
			unregisterReceiver(mPhoneCallInterruptReceiver);
		}
		if (mMediaPlayer != null) {
			// reset(), unlike stop(), is allowed while a stream still prepares.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void stopAudio() {
		// Leads to onDestroy, which releases the player.
		stopSelf();
	}

	/*
	 * Stops the service when an incoming call starts ringing
	 */
	private BroadcastReceiver mPhoneCallInterruptReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
				stopAudio();
			}
		}
	};

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		showErrorDialog("Error code: " + what);
		// Returning false makes the player also call onCompletion.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		System.out.println("onPrepared is calling: ");
		mp.start();
	}
	
	private void showErrorDialog(String msg) {
		stopAudio();
	}
}
