/*
 * Shared constants for the media player classes: intent extra keys, broadcast actions, playback
 * type codes, handler message codes and package names.
 */
package ptv.customcontrols.mediaplayer;

/**
 * Holds all constants required for Mediaplayer.
 * 
 * 
 */


public class MediaConstants {

	/**
	 * Extra keys that AudioStreamingService reads from its start intent.
	 */
	public static final String KEY_AUDIO_ASSET_PATH = "AUDIO_ASSET_URL";
	public static final String KEY_AUDIO_URL = "AUDIO_URL";
	/**
	 * Byte playback type codes 0 to 7, repeated with the same values in Utils, so both sets must
	 * change together.
	 */
	public static final byte VIDEO_RTSP_STREAMING = 0;
	public static final byte AUDIO_STREAMING = 1;
	public static final byte VIDEO_ON_DEMAND = 2;
	public static final byte AUDIO_ON_DEMAND = 3;
	public static final byte VIDEO_FLASH = 4;
	public static final byte ERROR_STATE = 5;
	public static final byte ERROR_ONLY_STATE = 6;
	public static final byte VIDEO_HLS = 7;
	/** Constant for handler: play progress */
	public static final int PLAY_PROGRESS = 1;
	public static final int PLAY_VIDEO = 0;
	public static final int FULL_SCREEN = 1000;
	public static final int NETWORK_NOT_AVAILABLE = 2000;
	public static final int FLASH_NOT_AVAILABLE = 3000;
	public static final int GEO_BLOCKED = 4000;
	public static final int UNABLE_TO_PLAY_VIDEO = 6000;
	public static final int EVENT_OVER = 5000;
	/** Constant for handler: video completion */
	public static final byte ON_VIDEO_COMPLETION = 6;
	public static final String AUDIO_STARTED_BROADCAST = "AUDIO_STARTED";
	public static final int VAL_SCREEN_NORMAL = 1;
	public static final int VAL_SCREEN_FULL_SCREEN = 2;
	public static final int WRAP_CONTENT_SCREEN = 500;
	/**
	 * Packages checked by Utils.isFlashAvailable, Adobe first.
	 */
	public static final String PKG_HTC_FLASH = "com.htc.flash";
	public static final String PKG_ADOBE_FLASH = "com.adobe.flashplayer";
}
