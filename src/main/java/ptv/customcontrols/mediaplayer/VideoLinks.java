/*
 * Carries a map from video type keys to URLs plus one video key, and can be passed between
 * components as a Parcelable. writeToParcel writes the map then the key, and CREATOR reads them
 * back in that order through the two-argument constructor.
 */
package ptv.customcontrols.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;

/**
 * Model Class that maps corresponding video files to their respective type
 * 
 * 
 */
public class VideoLinks implements Parcelable {
	// /////////////////////////////////////////////////////////////////
	// PROPERTIES
	// /////////////////////////////////////////////////////////////////

	/** HashMap object that maps video file type to its corresponding url */
	private HashMap<String, String> videoFilesTable;
	/** video key value */
	private String mVideoKey;

	// /////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	// /////////////////////////////////////////////////////////////////

	/**
	 * Constructor
	 * 
	 */
	public VideoLinks() {
		videoFilesTable = new HashMap<String, String>();
	}

	/**
	 * Constructor
	 * 
	 * @param hashMap
	 * @param videokey
	 * 
	 */
	public VideoLinks(HashMap<String, String> hashMap, String videokey) {
		// Keeps the caller's map itself, not a copy, so later changes to either are shared.
		this.videoFilesTable = hashMap;
		this.mVideoKey = videokey;
		Log.d("mDetailsItem.videoFilesTable", "VideoLinks " + this.videoFilesTable);
		Log.d("mDetailsItem.videoFilesTable", "mVideoKey " + this.mVideoKey);
	}

	@Override
	public String toString() {
		return "VideoLinks [videoFilesTable=" + videoFilesTable + "]";
	}

	public void setVideoKey(String videokey) {
		this.mVideoKey = videokey;
	}

	public String getVideoKey() {
		return this.mVideoKey;
	}

	// /////////////////////////////////////////////////////////////////
	// IMPLEMENTING PARCELABLE
	// /////////////////////////////////////////////////////////////////

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(videoFilesTable);
		dest.writeString(mVideoKey);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public VideoLinks createFromParcel(Parcel in) {
			// The system class loader is enough here because the map holds only strings.
			return new VideoLinks(in.readHashMap(ClassLoader.getSystemClassLoader()),
					in.readString());
		}

		public VideoLinks[] newArray(int size) {
			return new VideoLinks[size];
		}
	};

	public String get(String key) {
		// Returns null both for a missing key and for a key mapped to null.
		return videoFilesTable.get(key);
	}

	public void put(String key, String value) {
		videoFilesTable.put(key, value);
	}

	/**
	 * A null map, which the two-argument constructor accepts, counts as size 0.
	 */
	public int getSize() {
		int retVal = 0;
		if (videoFilesTable != null) {
			retVal = videoFilesTable.size();
		}
		return retVal;
	}
}
