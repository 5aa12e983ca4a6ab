/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which Maven Central does not
 * serve. The ad service is not rebuilt: nothing is fetched and no ad is ever filled.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize(Context context, String applicationCode) {
	}
}
