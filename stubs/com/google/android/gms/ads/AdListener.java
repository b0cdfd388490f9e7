package com.google.android.gms.ads;

/** Stand-in for the ad listener; onAdClosed() is called when an ad closes. */
public abstract class AdListener {

	public void onAdClosed() {
	}
}
