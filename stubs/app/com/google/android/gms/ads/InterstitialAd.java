/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which Maven Central does not
 * serve. The ad service is not rebuilt: nothing is fetched and no ad is ever filled.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads. */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Always false, unlike the SDK.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
