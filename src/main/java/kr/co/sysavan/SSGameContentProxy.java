/*
 * Holds, in static fields, the Application and the GL-thread queue that the activity passes in.
 * Each setter replaces the earlier value, so the last call wins.
 */
package kr.co.sysavan;

import android.app.Application;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * Hands the game's content requests to the app. The activity hands it what it needs at start.
 */
public class SSGameContentProxy {

	static Application application = null;
	static CommonGLQueueMessage queueMessage = null;

	public static void setApplication(Application value) {
		application = value;
	}

	public static void setQueueMessage(CommonGLQueueMessage value) {
		queueMessage = value;
	}
}
