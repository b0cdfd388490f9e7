package com.google.android.gms.ads;

/** Stand-in for an ad size; SMART_BANNER is a 320x50 banner here. */
public class AdSize {

	/**
	 * The SDK's smart banner instead spans the screen width.
	 */
	public static final AdSize SMART_BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
