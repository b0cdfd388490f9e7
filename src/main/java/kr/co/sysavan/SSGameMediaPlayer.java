/*
 * Keeps the Activity, the parent View for media and the GL-thread queue in static fields. The
 * activity sets each of them at start, and a later setter call replaces the old value.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.view.View;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * Plays the game's media over the layout parent. The activity hands it what it needs at start.
 */
public class SSGameMediaPlayer {

	static Activity activity = null;
	static View layoutParent = null;
	static CommonGLQueueMessage queueMessage = null;

	public static void setActivity(Activity value) {
		activity = value;
	}

	public static void setLayoutParent(View value) {
		layoutParent = value;
	}

	public static void setQueueMessage(CommonGLQueueMessage value) {
		queueMessage = value;
	}
}
