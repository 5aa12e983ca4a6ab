/*
 * Works only through static fields of PlayerActivities: it reads the bound music service and
 * writes the shared play button directly.
 */
package com.evnovia.musixequtheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses playback when the headphones are unplugged (HEADSET_PLUG with state 0).
 */
public class HeadPhoneReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing state extra reads as -1, so only an explicit 0 pauses, and nothing happens
		// before the service is bound.
		if (intent.getIntExtra("state", -1) == 0 && PlayerActivities.musicSrv != null
				&& PlayerActivities.musicSrv.isPng()) {
			PlayerActivities.musicSrv.pausePlayer();
			PlayerActivities.playbtn.setImageResource(R.drawable.play);
		}
	}
}
