/*
 * Holds the GL-thread queue and an Activity in static fields. setActivity, onActivityResult and
 * onResume all overwrite the stored activity with the one passed in. The result callback ignores
 * its request code, result code and data.
 */
package kr.co.sysavan.anicommon;

import android.app.Activity;
import android.content.Intent;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * Shares from the game. No share flow starts in this code; the helper keeps its activity current.
 */
public class ShareHelper {

	static CommonGLQueueMessage queueMessage = null;
	static Activity activity = null;

	public static void setQueueMessage(CommonGLQueueMessage queue) {
		queueMessage = queue;
	}

	public static void setActivity(Activity act) {
		activity = act;
	}

	public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		activity = act;
	}

	public static void onResume(Activity act) {
		activity = act;
	}
}
