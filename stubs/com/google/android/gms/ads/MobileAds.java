package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK's entry: no ad network is reached here. */
public class MobileAds {

	public static void initialize(Context context, String appId) {
	}
}
