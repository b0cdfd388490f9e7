/*
 * Keeps the Application, the Activity and the GL-thread queue that the activity hands over, plus
 * the store Config, all in static fields that every caller shares.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.app.Application;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * In-app purchases for the game. The activity hands it what it needs at start, then its config.
 */
public class SSGameIAP {

	/** The store settings the purchases use. */
	public static class Config {
	}

	static Application application = null;
	static Activity activity = null;
	static CommonGLQueueMessage queueMessage = null;
	static Config config = null;

	public static void setApplication(Application value) {
		application = value;
	}

	public static void setActivity(Activity value) {
		activity = value;
	}

	public static void setQueueMessage(CommonGLQueueMessage value) {
		queueMessage = value;
	}

	/**
	 * Stores the config exactly as given; a later call replaces it, and passing null clears it.
	 */
	public static void initializeSSGameIAP(Config iapConfig) {
		config = iapConfig;
	}
}
