/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which Maven Central does not
 * serve. The ad service is not rebuilt: nothing is fetched and no ad is ever filled.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The banner's place in the layout; it stays empty. */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads nothing, unlike the SDK.
	 */
	public void loadAd(AdRequest request) {
	}
}
