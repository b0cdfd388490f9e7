package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * Stand-in for the cocos2d-x engine's activity: it lays out the place holder and the GL view and
 * runs GL work on the main looper, since no engine or GL thread runs here.
 */
public abstract class Cocos2dxActivity extends Activity {

	protected enum DesignedOrientation {
		Portrait, Landscape
	}

	protected FrameLayout mSurfaceViewPlaceHolder = null;

	protected DesignedOrientation getDesignedOrientation() {
		return DesignedOrientation.Landscape;
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void useKeepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void runOnGLThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	protected JSONObject getEnvJson() {
		return new JSONObject();
	}

	protected boolean isUseOpenSL() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(getDesignedOrientation() == DesignedOrientation.Portrait
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// the place holder lies under the GL view
		FrameLayout frame = new FrameLayout(this);
		// Unlike the engine's onCreate, no native library is loaded and no renderer is attached to
		// the GL view.
		mSurfaceViewPlaceHolder = new FrameLayout(this);
		frame.addView(mSurfaceViewPlaceHolder);
		frame.addView(onCreateView());
		setContentView(frame);

		// the engine would hand these to the native game
		Log.i("Cocos2dxActivity", "env " + getEnvJson() + ", OpenSL " + isUseOpenSL());
	}
}
