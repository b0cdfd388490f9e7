/*
 * Keeps the Application and the Activity in static fields that the activity sets at start; a later
 * setter call replaces the stored value.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.app.Application;

/**
 * Utilities for the game. The activity hands it what it needs at start.
 */
public class SSGameUtils {

	static Application application = null;
	static Activity activity = null;

	public static void setApplication(Application value) {
		application = value;
	}

	public static void setActivity(Activity value) {
		activity = value;
	}
}
