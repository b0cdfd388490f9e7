/*
 * Calls AppSetup.initialize with this application right after the base onCreate, so it runs once
 * per process before any activity.
 */
package kr.co.sysavan.babysharkrun;

import android.app.Application;

/**
 * The application named in the manifest; it sets up the app before any activity starts.
 */
public class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppSetup.initialize(this);
	}
}
