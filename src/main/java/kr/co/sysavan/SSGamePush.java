/*
 * Stores the app icon's badge count and announces it to the launcher by broadcast. setApplication
 * must run first, because setBadgeCnt reads the package name and the launch activity through it.
 */
package kr.co.sysavan;

import android.app.Application;
import android.content.Intent;

/**
 * The game's push notifications, and the app icon's badge count.
 */
public class SSGamePush {

	static Application application = null;
	static int badgeCnt = 0;

	public static void setApplication(Application value) {
		application = value;
	}

	/**
	 * Keeps the count and tells the launcher to show it on the app's icon.
	 */
	public static void setBadgeCnt(int count) {
		badgeCnt = count;

		// The launch intent's component supplies the class name that the broadcast carries; in the
		// tests this is GameActivity.
		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", application.getPackageName());
		intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		application.sendBroadcast(intent);
	}
}
