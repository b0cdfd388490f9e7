/*
 * Keeps the Activity and the GL-thread queue in static fields that the activity sets at start; a
 * later setter call replaces the stored value.
 */
package kr.co.sysavan;

import android.app.Activity;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * Shows the game's message boxes. The activity hands it what it needs at start.
 */
public class SSGameMsgBox {

	static Activity activity = null;
	static CommonGLQueueMessage queueMessage = null;

	public static void setActivity(Activity value) {
		activity = value;
	}

	public static void setQueueMessage(CommonGLQueueMessage value) {
		queueMessage = value;
	}
}
