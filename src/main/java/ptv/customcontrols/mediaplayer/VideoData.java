/*
 * Plain holder for the stream the player was asked to play; nothing is checked, the type reads 0
 * until set, and the setters may be called in any order.
 */
package ptv.customcontrols.mediaplayer;

/**
 * Holder for the stream picked to play: its URL and media type. The URL stays null until set.
 */
public class VideoData {

	/** url of the stream */
	private String mVideoURL;
	/** media type of the stream */
	private int mVideoType;

	public String getVideoURL() {
		return mVideoURL;
	}

	public void setVideoURL(String videoURL) {
		mVideoURL = videoURL;
	}

	public int getVideoType() {
		return mVideoType;
	}

	public void setVideoType(int videoType) {
		mVideoType = videoType;
	}

}
