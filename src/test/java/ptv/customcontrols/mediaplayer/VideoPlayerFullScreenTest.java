/*
 * Runs VideoPlayerFullScreen with a VideoLinks extra while the SDK level is faked as an old
 * device, then checks which URI its VideoView received and how the loading bar behaves. The fake
 * level covers only create(), so anything the activity chooses from the version has to be chosen
 * there; start, resume and the later checks run at the real level. After a prepared callback with
 * no frame drawn, the bar must still be visible two seconds later. After pause it must be GONE,
 * which means the periodic progress check ends with the activity.
 */
package ptv.customcontrols.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import ptv.setantasports.as.R;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFullScreenTest {

	@Test
	public void oldDevicePlaysTheRtspLinkAndStopsCheckingWhenLeft() {
		VideoLinks links = new VideoLinks();
		// The "androidlo" entry is the only link given, so the asserted URI shows that the
		// activity took this entry at the faked level.
		links.put("androidlo", "rtsp://media.example/live/5001.sdp");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerFullScreen.class).putExtra("Links", links);
		ActivityController<VideoPlayerFullScreen> controller = Robolectric.buildActivity(VideoPlayerFullScreen.class, intent);
		int sdk = Build.VERSION.SDK_INT;
		// A device below Ice Cream Sandwich without Flash
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.GINGERBREAD);
		// The try/finally puts the real SDK_INT back even if create() throws, so the rest of this
		// test never sees the faked value.
		try {
			controller.create();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		VideoPlayerFullScreen player = controller.start().resume().visible().get();
		VideoView video = (VideoView) player.findViewById(R.id.videoView);
		assertEquals("rtsp://media.example/live/5001.sdp", shadowOf(video).getVideoURIString());

		// The stream is prepared but shows no frame before the user leaves
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		// Advancing the paused main looper by two seconds runs every delayed post due in that
		// window, so any scheduled progress check has had its chance to hide the bar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View progress = player.findViewById(R.id.loadingbar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		controller.pause();
		// The same two seconds again, now after pause: the bar is expected to be GONE once the
		// activity is no longer in front.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, progress.getVisibility());
	}
}
