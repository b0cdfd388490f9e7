package com.google.utils;

import android.app.Activity;

/** Stand-in for an outside SDK's lifecycle hooks; they do nothing here. */
public class XmApi {

	public static void onCreate(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
