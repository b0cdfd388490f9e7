/*
 * Robolectric tests that start GameActivity fresh before each test and check its start-up and its
 * handling of client messages. Messages enter through HostClientProxy.receiveMessageFromClient,
 * and the main looper is idled so the activity's listener runs. Replies to the client are read
 * back from ShadowLog, where each is logged under its message class as the tag.
 * Games.Leaderboards.scores is static, so the tests that read it clear it first.
 */
package kr.co.sysavan.babysharkrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kr.co.sysavan.anicommon.HostClientProxy;
import kr.co.sysavan.anicommon.MoviePlayerProxy;
import kr.co.sysavan.babysharkrun_android_googlemarket.mg.R;
import kr.co.sysavan.sspatcher.PatcherLog;
import kr.co.sysavan.sspatcher.SspatcherResourceIds;
import kr.co.sysavan.sspush.PushManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * The package name the tests expect. The badge broadcast, the env JSON and the resource-id
	 * lookups all use it.
	 */
	private static final String PACKAGE = "kr.co.sysavan.babysharkrun_android_googlemarket.mg";

	private ActivityController<GameActivity> controller;
	private GameActivity activity;

	@Before
	public void launch() {
		// setup() drives create, start, postCreate, resume and visible, so application start and
		// activity start-up have both finished before each test.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	// the client sends a message; the main thread hands it on
	private static void send(String clazz, String data) {
		HostClientProxy.receiveMessageFromClient(clazz, data);
		// Posting alone only queues the listener call. Idling the main looper runs it, along with
		// anything it posts in turn, before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// what the client received under a class, as the native stand-in logs it
	private static List<String> client(String clazz) {
		List<String> messages = new ArrayList<String>();
		// Every log under this tag is read, in order, so all replies of this class earlier in the
		// same test are included.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(clazz)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private Object signInStored() {
		// Reads the raw stored value rather than a default. null means the key was never written;
		// FALSE means a failed sign-in was recorded.
		return activity.getSharedPreferences("SSGameProperty", Context.MODE_PRIVATE).getAll().get("google_service_sign_in");
	}

	@Test
	public void startSetsUpAppAndActivity() {
		// Application start must leave patcher logging off and the push config enabled, with the
		// notification icon and the colour taken from resources.
		assertFalse(PatcherLog.enabled);
		assertEquals(PACKAGE, AppSetup.packageName);
		assertTrue(PushManager.config.enabled);
		assertEquals(R.drawable.icon_noti, PushManager.config.notificationIcon);
		assertEquals(activity.getResources().getInteger(R.integer.noti_circle_color), PushManager.config.notificationColor);

		// The activity must lock the screen to portrait, and FLAG_KEEP_SCREEN_ON must be set among
		// the window flags.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		// The loop keeps the last badge broadcast. Start must send a count of 0 that names this
		// package and GameActivity as the launch class.
		Intent badge = null;
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
				badge = intent;
			}
		}
		assertEquals(0, badge.getIntExtra("badge_count", -1));
		assertEquals(PACKAGE, badge.getStringExtra("badge_count_package_name"));
		assertEquals(GameActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));

		// signed out on start: the helper reports a failed sign-in
		assertEquals(Boolean.FALSE, signInStored());
	}

	@Test
	public void patcherResourceIdsMatchTheirResources() throws Exception {
		// Each constant in the two nested id classes must equal the id that the resources resolve
		// for its own field name, as a string or as a bool. getIdentifier gives 0 when nothing
		// matches, so a missing resource fails here. The field name is the assertion message, so a
		// failure names the constant.
		for (Field field : SspatcherResourceIds.SspatcherStringIds.class.getFields()) {
			assertEquals(field.getName(), activity.getResources().getIdentifier(field.getName(), "string", PACKAGE), field.getInt(null));
		}
		for (Field field : SspatcherResourceIds.SspatcherFlagIds.class.getFields()) {
			assertEquals(field.getName(), activity.getResources().getIdentifier(field.getName(), "bool", PACKAGE), field.getInt(null));
		}
	}

	@Test
	public void envJsonNamesCmsMarketAndStore() throws Exception {
		// The env JSON must carry the cms id, the package as the market id, and the store read
		// from the id's last underscore part.
		JSONObject env = activity.getEnvJson();
		assertEquals("appmaker.example_babysharkrun_android_googlemarket", env.getString("cmsid"));
		assertEquals(PACKAGE, env.getString("marketid"));
		assertEquals("googlemarket", env.getString("publishstore"));
	}

	@Test
	public void toastShowsText() {
		// Data sent under the toast class becomes the text of the latest toast.
		send("toast", "Hello shark");
		assertEquals("Hello shark", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getRegionSendsTheCountry() {
		// The default locale is process-wide, so it is saved and restored in finally.
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.KOREA);
			send("getregion", "");
			// A language-only locale has an empty country, so the second reply is empty. Both
			// getregion and GetRegion produced replies, so class matching ignores case.
			Locale.setDefault(new Locale("ko"));
			send("GetRegion", "");
			assertEquals(Arrays.asList("KR", ""), client("initregion"));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void bannerIsMadeOnceAndToggled() {
		send("showad", "");
		// The first showad creates the banner and keeps it in bannerView.
		AdView banner = activity.bannerView;
		assertNotNull(banner);
		assertEquals(View.VISIBLE, activity.adContainer.getVisibility());

		send("hidead", "");
		assertEquals(View.INVISIBLE, activity.adContainer.getVisibility());

		send("showad", "");
		// A second showad must reuse the same AdView and leave exactly one child in the container;
		// it only makes the container visible again.
		assertSame(banner, activity.bannerView);
		assertEquals(1, activity.adContainer.getChildCount());
		assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
	}

	@Test
	public void interstitialShowsWhenLoadedAndReloads() {
		// the second message comes before the reload after the first has run
		HostClientProxy.receiveMessageFromClient("interstitial", "");
		HostClientProxy.receiveMessageFromClient("interstitial", "");
		shadowOf(Looper.getMainLooper()).idle();
		// One log line: one of the two messages found nothing loaded.
		assertEquals(1, ShadowLog.getLogsForTag("TAG").size());
		assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);

		// loaded again: shown, no new log line
		send("interstitial", "");
		assertEquals(1, ShadowLog.getLogsForTag("TAG").size());
	}

	@Test
	public void leaderBoardSignsInFirstThenOpensTheBoard() {
		ShadowActivity shadowActivity = shadowOf(activity);

		// The first request only signs in: no activity starts, and the stored sign-in flag becomes
		// TRUE.
		send("showLeaderBoard", "{\"isHell\":true}");
		assertNull(shadowActivity.getNextStartedActivityForResult());
		assertEquals(Boolean.TRUE, signInStored());

		// Once signed in, the same request starts the leaderboard for result, with request code 1
		// and the hell board's id from resources.
		send("showLeaderBoard", "{\"isHell\":true}");
		ShadowActivity.IntentForResult started = shadowActivity.getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals(activity.getString(R.string.leaderboard_best_score_hell),
				started.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
	}

	@Test
	public void highScoreReachesTheBoardOnlySignedIn() {
		Games.Leaderboards.scores.clear();
		// Before sign-in, the score must not reach the board.
		send("submitHighScore", "{\"isHell\":false,\"var\":120}");
		assertTrue(Games.Leaderboards.scores.isEmpty());

		// Signs in directly rather than through a message. isHell false then sends var 120 to the
		// normal board.
		activity.signIn();
		send("submitHighScore", "{\"isHell\":false,\"var\":120}");
		assertEquals(Long.valueOf(120), Games.Leaderboards.scores.get(activity.getString(R.string.leaderboard_best_score_normal)));
	}

	@Test
	public void badJsonOnlyPrints() {
		Games.Leaderboards.scores.clear();
		// Invalid JSON, and JSON without var, must neither open a board nor submit a score. No
		// sign-in is attempted, so the stored flag stays FALSE.
		send("showLeaderBoard", "not json");
		send("submitHighScore", "{\"isHell\":true}");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(Games.Leaderboards.scores.isEmpty());
		assertEquals(Boolean.FALSE, signInStored());
	}

	@Test
	public void purchaseOpenIntentReachesTheClient() {
		// Only the PurchaseOpen action reaches the client, lower-cased, under the action class;
		// the other action sends nothing.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("babyshark://open?action=PurchaseOpen")));
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("babyshark://open?action=other")));
		// Logging is turned on before the empty intent, which the test expects to log a
		// NullPointerException under GameActivityAction.
		PatcherLog.enabled = true;
		controller.newIntent(new Intent());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("purchaseopen"), client("action"));
		assertTrue(ShadowLog.getLogsForTag("GameActivityAction").get(0).throwable instanceof NullPointerException);
	}

	@Test
	public void pauseAndResumeReachTheClientsMovie() {
		// Records every MediaPlayer that Robolectric creates, because the one SSMoviePlayer builds
		// is not otherwise reachable from the test.
		final List<MediaPlayer> created = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				created.add(player);
			}
		});
		// Registers the path with a 5000 ms duration and no preparation delay, so the shadow
		// player accepts it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/movie/intro.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));

		// play posts to the main looper; idling runs that work and adds the SurfaceView.
		MoviePlayerProxy.play("/movie/intro.mp4");
		shadowOf(Looper.getMainLooper()).idle();
		// the engine's frame is the content view's first child, and the place holder its first
		FrameLayout engineFrame = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		FrameLayout placeHolder = (FrameLayout) engineFrame.getChildAt(0);
		SurfaceView surfaceView = (SurfaceView) placeHolder.getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
		// Robolectric does not create the surface itself, so each registered callback is told by
		// hand that the surface exists.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Advances the main looper's clock 50 ms so delayed work posted during start-up runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

		MediaPlayer player = created.get(0);
		// The size listener is read from MediaPlayer's private field and fired with 320x240; after
		// that the player must be playing.
		MediaPlayer.OnVideoSizeChangedListener sizeListener = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
		sizeListener.onVideoSizeChanged(player, 320, 240);
		assertTrue(player.isPlaying());

		// The activity's pause and resume must pause and restart this same player.
		controller.pause();
		assertFalse(player.isPlaying());
		controller.resume();
		assertTrue(player.isPlaying());

		// on completion the view goes and the player is released
		shadowOf(player).invokeCompletionListener();
		// Completion must leave the place holder empty and the player released, in state END.
		assertEquals(0, placeHolder.getChildCount());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
