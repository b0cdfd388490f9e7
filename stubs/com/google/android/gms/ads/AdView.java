package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** Stand-in for a banner: a plain coloured view of the ad's size once an ad is loaded. */
public class AdView extends View {

	AdSize adSize = null;
	String adUnitId = null;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void loadAd(AdRequest request) {
		setMinimumWidth(adSize.width);
		setMinimumHeight(adSize.height);
		setBackgroundColor(Color.DKGRAY);
	}
}
