/*
 * Activity that inflates the video_screen layout and looks up its VideoPlayer view. It performs no
 * other setup.
 */
package ptv.setantasports.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ptv.customcontrols.mediaplayer.VideoLinks;
import ptv.customcontrols.mediaplayer.VideoPlayer;
import ptv.setantasports.as.R;

public class VideoScreen extends FragmentActivity {
	private VideoPlayer mVideoPlayer;
	private VideoLinks mVideoLinks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_screen);
		mVideoPlayer = (VideoPlayer) findViewById(R.id.video_view);
	}
}
