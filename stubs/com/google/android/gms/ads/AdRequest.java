package com.google.android.gms.ads;

/** Stand-in for an ad request; a() is its builder's build. */
public class AdRequest {

	public static class Builder {
		public AdRequest a() {
			return new AdRequest();
		}
	}
}
