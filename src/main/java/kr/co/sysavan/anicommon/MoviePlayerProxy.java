/*
 * Plays movies for the client. play may be called off the main thread: it posts work that adds a
 * fresh SurfaceView to the place holder, starts an SSMoviePlayer on it, and records that player in
 * player so that the pause and resume relays reach it. setPlaceHolder must run before the posted
 * work runs.
 */
package kr.co.sysavan.anicommon;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;
import kr.co.sysavan.ssgamelib.SSMoviePlayer;

/**
 * Plays the client's movies in a SurfaceView inside the place holder under the GL view.
 */
public class MoviePlayerProxy {

	static FrameLayout placeHolder = null;
	static CommonGLQueueMessage queueMessage = null;
	static SSMoviePlayer player = null;

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void setPlaceHolder(FrameLayout holder) {
		placeHolder = holder;
	}

	public static void setQueueMessage(CommonGLQueueMessage queue) {
		queueMessage = queue;
	}

	/**
	 * Called by the client on the GL thread; the view work runs on the main thread. The view is
	 * removed and the player released when the movie completes.
	 */
	public static void play(final String path) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				final SurfaceView surfaceView = new SurfaceView(placeHolder.getContext());
				placeHolder.addView(surfaceView);

				final SSMoviePlayer moviePlayer = new SSMoviePlayer(placeHolder.getContext(), surfaceView);
				moviePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						placeHolder.removeView(surfaceView);
						moviePlayer.release();
						// A later play replaces player, so an older movie that finishes must not
						// clear the newer movie's reference. Only the player that is still current
						// is reset to null.
						if (player == moviePlayer) {
							player = null;
						}
					}
				});
				player = moviePlayer;
				moviePlayer.play(path);
			}
		});
	}

	public static void relayOnPause() {
		// player is null when no movie is running, so both relays do nothing then.
		if (player != null) {
			player.pause();
		}
	}

	public static void relayOnResume() {
		if (player != null) {
			player.resume();
		}
	}
}
