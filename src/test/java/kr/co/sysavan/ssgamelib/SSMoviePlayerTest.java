/*
 * Drives SSMoviePlayer under Robolectric with a shadow media player and a fake surface holder. The
 * tests check that play waits for the surface and starts only once a video size is reported, and
 * that the first render is reported once. They also check that pause and resume return true only
 * on a change, and that an error is forwarded and ends the render check. Time moves only when idle
 * advances the main looper's clock.
 */
package kr.co.sysavan.ssgamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SSMoviePlayerTest {

	private static final String MOVIE = "/sdcard/movie.mp4";

	private final Context context = RuntimeEnvironment.getApplication();
	private SurfaceView surfaceView;
	private SSMoviePlayer player;
	/**
	 * Counts of listener calls, checked by the tests; JUnit builds a fresh instance for each test,
	 * so both start at zero.
	 */
	private int renders = 0;
	private int errors = 0;

	@Before
	public void setUp() {
		// Gives the shadow player media info for the path: a 5000 ms duration and no preparation
		// delay, so prepare finishes as soon as the looper runs.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(5000, 0));
		surfaceView = new SurfaceView(context);
		player = new SSMoviePlayer(context, surfaceView);
		player.setOnRenderStartAtFirst(new SSMoviePlayer.OnRenderStartAtFirst() {
			@Override
			public void onRenderStartFromFirst() {
				renders++;
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				errors++;
				return false;
			}
		});
	}

	/**
	 * Moves the paused main looper's clock on by millis and runs every task due by then, which is
	 * the only way the player's posted and delayed work gets to run.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// the surface is created, the deferred play runs, and the decoder reports the video size
	private MediaPlayer startPlaying() {
		// Calls surfaceCreated on every registered callback, as a real surface would, which lets
		// the player's deferred play go on.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		idle(50);
		MediaPlayer mediaPlayer = player.getMediaPlayer();
		assertFalse(mediaPlayer.isPlaying());
		// MediaPlayer has no getter for the listener the player set, so it is read by reflection;
		// calling it mimics the decoder reporting a 320x240 frame.
		MediaPlayer.OnVideoSizeChangedListener sizeListener = ReflectionHelpers.getField(mediaPlayer, "mOnVideoSizeChangedListener");
		sizeListener.onVideoSizeChanged(mediaPlayer, 320, 240);
		return mediaPlayer;
	}

	@Test
	public void playWaitsForSurfaceStartsOnVideoSizeAndReportsFirstRenderOnce() {
		// With no surface yet, play returns false, and even after 200 ms no media player has been
		// created.
		assertFalse(player.play(MOVIE));
		idle(200);
		assertNull(player.getMediaPlayer());

		MediaPlayer mediaPlayer = startPlaying();
		assertTrue(mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(MOVIE), shadowOf(mediaPlayer).getDataSource());
		// renders stays at 1 across a full second of playback, so the first render is reported
		// only once.
		idle(1000);
		assertEquals(1, renders);
	}

	@Test
	public void pauseAndResumeReportOnlyChanges() {
		player.play(MOVIE);
		startPlaying();
		assertTrue(player.pause());
		// A second pause changes nothing and returns false, and the same holds for resume.
		assertFalse(player.pause());
		assertTrue(player.resume());
		assertFalse(player.resume());

		player.release();
		assertNull(player.getMediaPlayer());
		// After release the player holds no media player, and pause then reports no change.
		assertFalse(player.pause());
	}

	@Test
	public void errorIsForwardedAndStopsTheRenderCheck() {
		player.play(MOVIE);
		MediaPlayer mediaPlayer = startPlaying();
		shadowOf(mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		// even were the position to move on, no first render is reported
		shadowOf(mediaPlayer).setState(ShadowMediaPlayer.State.PAUSED);
		shadowOf(mediaPlayer).setCurrentPosition(1000);
		idle(1000);
		// The error listener ran exactly once, and with renders still 0 no first-render report
		// followed the error.
		assertEquals(1, errors);
		assertEquals(0, renders);
	}
}
