/*
 * Drives AudioStreamingService through Robolectric's ShadowMediaPlayer. The tests cover playing a
 * stream and switching to another, stopping when the phone rings, surviving a stop during
 * preparation and a playback error, and broadcasting a callback when an asset ends. Each test
 * reads the service's player from its static field to check the player's state and that it is
 * released.
 */
package ptv.customcontrols.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioStreamingServiceTest {

	private static final String FIRST = "http://radio.example/first.mp3";
	private static final String SECOND = "http://radio.example/second.mp3";

	@Test
	public void playsEachStreamUntilThePhoneRings() {
		Application app = RuntimeEnvironment.getApplication();
		// A device takes a data source only in the idle state; the stand-in lets any state pass, so note it.
		final List<State> statesAtDataSource = new ArrayList<State>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			statesAtDataSource.add(shadowOf(player()).getState());
			// Gives 60000 ms of media with a 500 ms preparation delay, so idling for one second
			// moves the player past preparing.
			return new ShadowMediaPlayer.MediaInfo(60000, 500);
		});

		// startCommand(0, 1) delivers the intent with no flags and start id 1.
		ServiceController<AudioStreamingService> service = Robolectric.buildService(AudioStreamingService.class,
				new Intent(app, AudioStreamingService.class).putExtra(MediaConstants.KEY_AUDIO_URL, FIRST)).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MediaPlayer player = player();
		assertEquals(State.STARTED, shadowOf(player).getState());
		assertEquals(MediaConstants.AUDIO_STARTED_BROADCAST, shadowOf(app).getBroadcastIntents().get(0).getAction());

		// A second start on the same service; the assertions below expect the same MediaPlayer to
		// be reused with the new source.
		service.withIntent(new Intent(app, AudioStreamingService.class).putExtra(MediaConstants.KEY_AUDIO_URL, SECOND)).startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Both data sources were set in IDLE, so the service must return the player to idle before
		// switching streams.
		assertEquals(Arrays.asList(State.IDLE, State.IDLE), statesAtDataSource);
		assertEquals(DataSource.toDataSource(SECOND), shadowOf(player).getDataSource());
		assertEquals(State.STARTED, shadowOf(player).getState());

		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		shadowOf(Looper.getMainLooper()).idle();
		// A ringing call makes the service stop itself; destroy must then end and release the
		// player.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertEquals(State.END, shadowOf(player).getState());
		assertNull(player());
	}

	@Test
	public void anEarlyStopOrAPlaybackErrorEndsTheServiceWithoutACrash() {
		Application app = RuntimeEnvironment.getApplication();
		Intent first = new Intent(app, AudioStreamingService.class).putExtra(MediaConstants.KEY_AUDIO_URL, FIRST);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 500));

		// Stopped while the stream still prepares. As on a device, a call that the player's state
		// forbids fails.
		ServiceController<AudioStreamingService> service = Robolectric.buildService(AudioStreamingService.class, first)
				.create().startCommand(0, 1);
		// A plain idle does not advance the clock, so the 500 ms preparation is still pending.
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer player = player();
		assertEquals(State.PREPARING, shadowOf(player).getState());
		// ASSERT makes any call that the current state forbids fail the test instead of being
		// ignored.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		service.destroy();
		assertEquals(State.END, shadowOf(player).getState());
		assertNull(player());

		// A playback error: the player is in the error state when onError and then onCompletion
		// run (the stand-in's own error path skips that state).
		service = Robolectric.buildService(AudioStreamingService.class, first).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		player = player();
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		shadowOf(player).setState(State.ERROR);
		// As with a real MediaPlayer, onCompletion follows when onError returns false.
		if (!service.get().onError(player, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0)) {
			service.get().onCompletion(player);
		}
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(State.END, shadowOf(player).getState());
		service.destroy();
		assertNull(player());
	}

	@Test
	public void playsAnAssetAndBroadcastsTheCallbackAtItsEnd() {
		Application app = RuntimeEnvironment.getApplication();
		// Gives 3000 ms of media, prepared at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

		// The app ships no asset; the host's AssetManager holds this one.
		Robolectric.buildService(AudioStreamingService.class, new Intent(app, AudioStreamingService.class)
				.putExtra(MediaConstants.KEY_AUDIO_ASSET_PATH, "images/android-logo-mask.png")
				.putExtra("State", "Play")).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.STARTED, shadowOf(player()).getState());

		// Running past the 3 seconds completes playback; the player is then released, and exactly
		// one broadcast, the callback, has gone out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(player());
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		assertEquals("android.intent.AUDIO_CALLBACK", broadcasts.get(0).getAction());
	}

	private static MediaPlayer player() {
		// Reads the private static field by reflection; null means the service holds no player.
		return ReflectionHelpers.getStaticField(AudioStreamingService.class, "mMediaPlayer");
	}
}
