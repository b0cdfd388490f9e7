/*
 * Writes boolean properties into the private SharedPreferences file named by PREFS_NAME, reached
 * through the stored Application. setApplication must run before setBool, or setBool dereferences
 * a null field.
 */
package kr.co.sysavan;

import android.app.Application;
import android.content.Context;

/**
 * The game's stored properties, kept in the app's SharedPreferences.
 */
public class SSGameProperty {

	private static final String PREFS_NAME = "SSGameProperty";

	static Application application = null;
	static boolean encryptMode = false;

	public static void setApplication(Application value) {
		application = value;
	}

	public static void setEncryptMode(boolean value) {
		encryptMode = value;
	}

	public static void setBool(String key, boolean value) {
		// apply() returns before the value reaches disk, but readers of the same preferences see
		// it at once.
		application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
}
