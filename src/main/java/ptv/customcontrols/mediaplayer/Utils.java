/*
 * Holds intent action strings, quality and device tags, playback type codes and a helper that
 * reports whether a Flash player package is installed.
 */
package ptv.customcontrols.mediaplayer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Holds all application wide Constants. 
 */
public class Utils {

	public static final String PLAY_VIDEO_ACTION = "com.video.ui.PLAY_VIDEO";
	public static final String PLAY_VIDEO_CATEGORY = "com.video.ui.PLAY_VIDEO_CATEGORY";
	public static final String ANDROID_LO = "lo";
	public static final String ANDROID_MED = "med";	
	public static final String ANDROID_HI = "hi";	
	public static final String VIDEO_LOW = "videolo";
	public static final String VIDEO_MED = "videomed";
	public static final String VIDEO_HIGH = "videohi";	
	public static final String ANDROID_LOW = "androidlo"; 
	public static final String ANDROID_MEDIUM = "androidmed"; 
	public static final String ANDROID_HIGH = "androidhi"; 
	public static final String HTTP_PHONE = "iPhone"; 
	public static final String HTTP_TABLET = "iPhone3"; 
	
	/**
	 * Prefix ending in a url= query parameter, so a video address is appended to it.
	 */
	public static final String FLASH_PLAYER = "http://www.player.example/fragment/mobileapps/android/videoPlayer?url=";
	
	/** Constant for Url Link */
	public static final String URL_LINK = "Links";
	/** Constant for Url bundle */
	public static final String URL_BUNDLE = "bundle";
	/** Constant for live caption */
	public static final String IS_VIDEO_LIVE = "isVideoLive";
	
	/**
	 * Same byte codes and values as in MediaConstants; keep both in step.
	 */
	public static final byte VIDEO_RTSP_STREAMING = 0;
	public static final byte AUDIO_STREAMING = 1;
	public static final byte VIDEO_ON_DEMAND = 2;
	public static final byte AUDIO_ON_DEMAND = 3;
	public static final byte VIDEO_FLASH = 4;
	public static final byte ERROR_STATE = 5;	
	public static final byte ERROR_ONLY_STATE = 6;
	public static final byte VIDEO_HLS = 7;	
	
	/**
	 * Asks the package manager for the Adobe package and, only if that throws
	 * NameNotFoundException, for the HTC one. getApplicationInfo throws rather than returning when
	 * a package is absent, so reaching the null check means it was found. With only the HTC
	 * package installed, the first lookup throws, the second succeeds and the result is true; with
	 * neither, both exceptions are swallowed and false is returned.
	 */
	public static boolean isFlashAvailable(Context mContext){
		ApplicationInfo ai;
	     boolean flash=false;
	     PackageManager pm = mContext.getPackageManager();
	     try {
	         ai = pm.getApplicationInfo(MediaConstants.PKG_ADOBE_FLASH, 0);
	         if(ai!=null){
	               flash=true;
	         } 
	     } catch (PackageManager.NameNotFoundException e) { 
	         try {
	             ai = pm.getApplicationInfo(MediaConstants.PKG_HTC_FLASH, 0);
	             if(ai!=null){
	                 flash=true;
	             }
	         } catch (PackageManager.NameNotFoundException e2) {
	 		}
		}
	    return flash;
	}
}
