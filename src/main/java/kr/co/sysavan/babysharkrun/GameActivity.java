/*
 * Concrete game activity that adds AdMob ads and Google Play Games leaderboards on top of
 * BaseGameActivity. onCreate runs initSdks, builds the ad overlay, and then creates and sets up
 * the GameHelper. Client messages handled in onMessageFromClient then show or hide the banner,
 * show the interstitial, open a leaderboard or submit a score. Sign-in results are stored in
 * SSGameProperty under google_service_sign_in. Lifecycle and activity-result callbacks are
 * forwarded to GameHelper, ShareHelper and XmApi.
 */
package kr.co.sysavan.babysharkrun;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.google.utils.XmApi;

import kr.co.sysavan.SSGameProperty;
import kr.co.sysavan.anicommon.ShareHelper;
import kr.co.sysavan.babysharkrun_android_googlemarket.mg.R;
import kr.co.sysavan.sspatcher.StoreInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends BaseGameActivity implements GameHelper.GameHelperListener {

	/**
	 * Created and first loaded in initAds, then reloaded each time it closes, so one instance
	 * serves every showInterstitial call.
	 */
	private InterstitialAd interstitialAd;

	/**
	 * adContainer is set in initAds and parents the banner; bannerView stays null until the first
	 * showBanner call and is then reused.
	 */
	RelativeLayout adContainer = null;
	AdView bannerView = null;

	void initAds() {

		ViewGroup rootLayout = getWindow().getDecorView().findViewById(android.R.id.content);

		// A full-size RelativeLayout is added over the content root with adContainer inside it, so
		// the banner sits bottom-centred above the game view.
		RelativeLayout overLayout = new RelativeLayout(this);
		overLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		rootLayout.addView(overLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		adContainer = new RelativeLayout(this);
		adContainer.setGravity( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL );

		overLayout.addView(adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		// The listener only reacts to closing; failed loads are not retried here, so isLoaded
		// stays false until a later close.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

				// reload so the next interstitial is ready
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(adRequest);
			}
		});
	}

	void showLeaderboard(boolean isHell) {
		// isHell picks the hell or normal leaderboard resource. When the player is not signed in,
		// the board is not shown; sign-in starts instead, and the client has to ask again
		// afterwards.
		String leaderBoardId = isHell ? getString(R.string.leaderboard_best_score_hell) : getString(R.string.leaderboard_best_score_normal);
		if ( helper != null && helper.isSignedIn() ) {
			// Request code 1 comes back through onActivityResult, which passes it to ShareHelper,
			// the base class and the helper.
			startActivityForResult( Games.Leaderboards.getLeaderboardIntent(helper.getApiClient(), leaderBoardId ), 1 );
		} else {
			signIn();
		}
	}

	void submitScore(boolean isHell, int score) {
		// Scores are dropped when the player is not signed in; unlike showLeaderboard, no sign-in
		// is started here.
		if ( helper != null && helper.isSignedIn() ) {
			String leaderBoardId = isHell ? getString(R.string.leaderboard_best_score_hell) : getString(R.string.leaderboard_best_score_normal);
			Games.Leaderboards.submitScore( helper.getApiClient(), leaderBoardId , score );
		}
	}

	@Override
	public void onSignInFailed() {
		SSGameProperty.setBool("google_service_sign_in", false);
	}

	@Override
	public void onSignInSucceeded() {
		SSGameProperty.setBool("google_service_sign_in", true);
	}

	void showBanner() {
		
		// The banner is created, loaded and attached only once; later calls only make the
		// container visible again.
		if (bannerView == null) {
			bannerView = new AdView(this);
			bannerView.setAdSize(AdSize.SMART_BANNER);
			bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			
			AdRequest adReq = new AdRequest.Builder().build();
			bannerView.loadAd(adReq);
			
			adContainer.addView(bannerView);
		}
		adContainer.setVisibility(View.VISIBLE);
	}
	
	void hideBanner() {
		// Hides the container instead of removing the banner, so a later showBanner reuses the
		// loaded view.
		adContainer.setVisibility(View.INVISIBLE);
	}

	void showInterstitial() {

		// When no ad is loaded yet, the request is dropped with a log line rather than queued.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {

			Log.d("TAG", "The interstitial wasn't loaded yet.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ShareHelper.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		helper.onActivityResult(requestCode, resultCode, data);
	}

	protected GameHelper helper;

	public GameHelper getHelper() {

		// signInClients and showSignInPopups are read only here, when the helper is first built,
		// so later changes to them have no effect.
		if (helper == null) {
			helper = new GameHelper(this, signInClients);
			helper.setShowErrorDialogs(showSignInPopups);
		}
		return helper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		useKeepScreenOn();
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate so the window's content view exists for initSdks and initAds.
		// The helper is set up last.
		initSdks(AppSetup.iapConfig);

		initAds();

		// setup runs only when the helper is first created here; signIn uses the same check, so
		// setup is never repeated.
		if ( helper == null ) {
			getHelper();
			helper.setup(this);
		}
		
		XmApi.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		XmApi.onDestroy(this);
	}

	@Override
	public void onMessageFromClient(String clazz, String data) {
		// The base class handles toast and getregion first. The names below are matched
		// case-insensitively, and any other name is ignored.
		super.onMessageFromClient(clazz, data);

		if ("showad".equalsIgnoreCase(clazz)) {

			showBanner();

		}
		else if ("hidead".equalsIgnoreCase(clazz)) {

			hideBanner();

		} else if ("showLeaderBoard".equalsIgnoreCase(clazz)) {
			try {
				// data must be JSON such as {"isHell":true}; invalid JSON or a missing key is
				// caught and printed, and no board opens.
				boolean isHell = new JSONObject(data).getBoolean("isHell");
				showLeaderboard(isHell);
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		} else if ("submitHighScore".equalsIgnoreCase(clazz)) {
			try {
				JSONObject jo = new JSONObject(data);
				// For example {"isHell":false,"var":1200} submits 1200 to the normal board; a
				// parse error skips the submit.
				submitScore(jo.getBoolean("isHell"), jo.getInt("var"));
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		} else if ("interstitial".equalsIgnoreCase(clazz)) {

			showInterstitial();

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		XmApi.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ShareHelper.onResume(this);
		XmApi.onResume(this);
	}
	
	/** 구글 접속을 위해 액티비티가 시작되었을 때. */
	@Override
	protected void onStart() {
		super.onStart() ;
		// Start and stop are forwarded only once onCreate has created the helper.
		if ( helper != null ) {
			helper.onStart( this ) ;
		}
	}
	
	/** 구글 접속을 위해 액티비티가 종료되었을 때. */
	@Override
	protected void onStop() {
		super.onStop() ;
		if ( helper != null ) {
			helper.onStop();
		}
	}

	@Override
	protected JSONObject getEnvJson()
	{
		// Built fresh on each call. If put throws, the exception is printed and the partly filled
		// object is still returned. marketid is null unless AppSetup.initialize ran first.
		JSONObject envCfg = new JSONObject();
		try {
			envCfg.put("cmsid", "appmaker.example_babysharkrun_android_googlemarket");
			envCfg.put("marketid", AppSetup.packageName);
			envCfg.put("publishstore", StoreInfo.toPublishStore(StoreInfo.fromCmsId("appmaker.example_babysharkrun_android_googlemarket")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return envCfg;
	}

	@Override
	protected boolean isUseOpenSL() {
		return false;
	}


	/**
	 * Given to the GameHelper constructor as its client selection and to setShowErrorDialogs;
	 * popups are off by default.
	 */
	protected int signInClients = 1;
	protected boolean showSignInPopups = false;

	protected void beginUserInitiatedSignIn() {

		// Start the sign-in flow:
		helper.beginUserInitiatedSignIn();
	}

	/**
	 * Creates and sets up the helper if needed before the user-initiated flow; the outcome arrives
	 * in onSignInSucceeded or onSignInFailed.
	 */
	public void signIn() {
		if ( helper == null ) {
			getHelper();
			helper.setup(this);
		}
		beginUserInitiatedSignIn();
	}
}
