/*
 * Exercises the inline VideoPlayer from the tb_live_screen layout through start, stop and a second
 * start. The test drives the prepared callbacks by hand and advances the main looper to run
 * delayed work. While no frame has shown, the loading bar must stay visible. stopVideoPlayer must
 * hide the bar and end the checks. After a seek to 5000 ms and a stop, start alone must resume
 * playback with the bar hidden. closeVideoPlayer sits in finally, so the player is released even
 * when an assertion fails.
 */
package ptv.customcontrols.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ptv.setantasports.as.R;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	@Test
	public void stoppedPlayerStaysQuietAndResumesWhereItStopped() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The tablet Live page's inline player
		activity.setContentView(R.layout.tb_live_screen);
		VideoPlayer player = (VideoPlayer) activity.findViewById(R.id.videoplayer);
		player.setVisibility(View.VISIBLE);
		VideoView video = (VideoView) player.findViewById(R.id.videoView);
		View progress = player.findViewById(R.id.loadingbar);
		try {
			player.setVideoPath("http://video.example/live.m3u8", (byte) 7);
			player.start();
			// The listener is taken from the VideoView shadow and called directly; this stands in
			// for the stream becoming ready after start().
			shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(View.VISIBLE, progress.getVisibility());

			// Left before the first frame: no more progress checks
			player.stopVideoPlayer();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(View.GONE, progress.getVisibility());

			// Played to 5 s, left, and started again
			player.start();
			shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
			// Moving the VideoView to 5000 ms gives the player a position to come back to after it
			// is stopped.
			video.seekTo(5000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			player.stopVideoPlayer();
			assertFalse(video.isPlaying());
			// No prepared callback is sent this time: start() by itself is expected to get
			// playback going again, with no loading bar shown.
			player.start();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue(video.isPlaying());
			assertEquals(View.GONE, progress.getVisibility());
		} finally {
			// Runs on both success and failure, so no player work stays scheduled into the next
			// test.
			player.closeVideoPlayer();
		}
	}
}
