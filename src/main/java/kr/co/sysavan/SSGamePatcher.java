/*
 * Keeps the Activity, the Application and the GL-thread queue in static fields. The activity sets
 * each of them at start, and a later setter call replaces the old value.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.app.Application;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * Patches the game's resources. The activity hands it what it needs at start.
 */
public class SSGamePatcher {

	static Activity activity = null;
	static Application application = null;
	static CommonGLQueueMessage queueMessage = null;

	public static void setActivity(Activity value) {
		activity = value;
	}

	public static void setApplication(Application value) {
		application = value;
	}

	public static void setQueueMessage(CommonGLQueueMessage value) {
		queueMessage = value;
	}
}
