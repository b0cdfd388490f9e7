/*
 * Cocos2d-x base activity that connects the helper libraries to this activity, its Application and
 * the GL thread, then handles client messages, deep-link intents and pause/resume relays. initSdks
 * builds a single CommonGLQueueMessage whose run posts each Runnable to the GL thread, and hands
 * that same instance to every helper that takes one, so their callbacks reach engine code on that
 * thread. GameActivity calls initSdks from onCreate after super.onCreate and extends
 * onMessageFromClient with its own message names. The native engine library is loaded by the
 * static block when the class is initialized, before any instance exists.
 */
package kr.co.sysavan.babysharkrun;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.Locale;

import kr.co.sysavan.SSGameAppLaunch;
import kr.co.sysavan.SSGameContentProxy;
import kr.co.sysavan.SSGameIAP;
import kr.co.sysavan.SSGameIServiceAPI;
import kr.co.sysavan.SSGameLocalPush;
import kr.co.sysavan.SSGameMediaPlayer;
import kr.co.sysavan.SSGameMsgBox;
import kr.co.sysavan.SSGamePatcher;
import kr.co.sysavan.SSGameProperty;
import kr.co.sysavan.SSGamePush;
import kr.co.sysavan.SSGameUtils;
import kr.co.sysavan.anicommon.HostClientProxy;
import kr.co.sysavan.anicommon.MoviePlayerProxy;
import kr.co.sysavan.anicommon.ShareHelper;
import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;
import kr.co.sysavan.sspatcher.PatcherLog;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public abstract class BaseGameActivity extends Cocos2dxActivity implements HostClientProxy.OnMessageFromClientListener {

	void initSdks(SSGameIAP.Config iapConfig) {

		Application app = getApplication();

		// The adapter every helper shares: any callback is posted with runOnGLThread instead of
		// running on the calling thread.
		CommonGLQueueMessage queueMessage = new CommonGLQueueMessage() {
			@Override
			public void run(Runnable r) {
				BaseGameActivity.this.runOnGLThread(r);
			}
		};

		// 공유
		ShareHelper.setQueueMessage(queueMessage);
		ShareHelper.setActivity(this);

		// Message proxy
		HostClientProxy.setQueueMessage(queueMessage);
		HostClientProxy.setListener(this);

		// Movie player proxy
		MoviePlayerProxy.setPlaceHolder(mSurfaceViewPlaceHolder);
		MoviePlayerProxy.setQueueMessage(queueMessage);
		
		// 앱런치
		SSGameAppLaunch.setApplication(app);
		SSGameAppLaunch.setQueueMessage(queueMessage);

		// 컨텐트 프록시
		SSGameContentProxy.setApplication(app);
		SSGameContentProxy.setQueueMessage(queueMessage);

		// IAP
		SSGameIAP.setApplication(app);
		SSGameIAP.setActivity(this);
		SSGameIAP.setQueueMessage(queueMessage);
		SSGameIAP.initializeSSGameIAP(iapConfig);

		// 서비스 API
		SSGameIServiceAPI.setActivity(this);
		SSGameIServiceAPI.setQueueMessage(queueMessage);

		// 로컬 푸시
		SSGameLocalPush.setApplication(app);

		// 미디어 플레이어
		View rootLayout = getWindow().getDecorView().findViewById(android.R.id.content);
		SSGameMediaPlayer.setActivity(this);
		SSGameMediaPlayer.setLayoutParent(rootLayout);
		SSGameMediaPlayer.setQueueMessage(queueMessage);

		// 메시지 박스
		SSGameMsgBox.setActivity(this);
		SSGameMsgBox.setQueueMessage(queueMessage);

		// 패처
		SSGamePatcher.setActivity(this);
		SSGamePatcher.setApplication(app);
		SSGamePatcher.setQueueMessage(queueMessage);

		SSGameProperty.setApplication(app);
		SSGameProperty.setEncryptMode(true);

		// PUSH
		SSGamePush.setApplication(app);
		// The badge count is reset to zero each time initSdks runs.
		SSGamePush.setBadgeCnt(0);

		SSGameUtils.setApplication(app);
		SSGameUtils.setActivity(this);

		Cocos2dxHelper.setEffectsVolume(1f);
		Cocos2dxHelper.setBackgroundMusicVolume(1f);
	}

	@Override
	protected DesignedOrientation getDesignedOrientation() {
		return DesignedOrientation.Portrait;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onMessageFromClient(String clazz, String data) {

		// Names are compared constant-first and case-insensitively, so "TOAST" also matches and a
		// null clazz just falls through both branches.
		if ("toast".equalsIgnoreCase(clazz)) {

			Toast.makeText(this, data, Toast.LENGTH_SHORT).show();

		}
		else if ("getregion".equalsIgnoreCase(clazz)) {

			// Replies with the default locale's country code, e.g. "KR" for a ko_KR locale, sent
			// back to the client as an "initregion" message.
			String country = Locale.getDefault().getCountry();
			HostClientProxy.sendMessageToClient("initregion", country);

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		try {
			// An intent without a data URI makes getData() return null, and the
			// NullPointerException is caught and logged below. Only an action parameter equal to
			// purchaseopen, in any letter case, is forwarded.
			if (intent.getData().getQueryParameter("action") != null)
				if (intent.getData().getQueryParameter("action").equalsIgnoreCase("purchaseopen")) {
					HostClientProxy.sendMessageToClient("action", "purchaseopen");
				}
		}
		catch(Exception e) {
			PatcherLog.e("GameActivityAction", "", e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Relayed after the engine's own pause, and resume after its resume, so the movie player
		// follows the activity lifecycle.
		MoviePlayerProxy.relayOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MoviePlayerProxy.relayOnResume();
	}

	static {
		// Loads the native engine once, when the class is first initialized, before onCreate of
		// any subclass runs.
		System.loadLibrary("cocos2dcpp");
	}
}
