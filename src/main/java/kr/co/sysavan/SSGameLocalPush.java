/*
 * Keeps the Application in one static field, which each call to setApplication replaces.
 */
package kr.co.sysavan;

import android.app.Application;

/**
 * Schedules the game's local notifications. The activity hands it what it needs at start.
 */
public class SSGameLocalPush {

	static Application application = null;

	public static void setApplication(Application value) {
		application = value;
	}
}
