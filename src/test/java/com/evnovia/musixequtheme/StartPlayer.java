package com.evnovia.musixequtheme;

import android.widget.TextView;

import device.Device;

import org.junit.Test;

/** Starts the app on three songs in the media library (the README's start command). */
public class StartPlayer extends AppTestCase {

	@Test
	public void start() {
		Device.addSongs("Morning Light", "Blue River", "City Nights");
		PlayerActivities player = Device.launch(null).get();
		// Asserts nothing; it prints the opened song, the count, the length and the play state.
		System.out.println("Player open on \"" + player.songTitleLabel.getText() + "\", "
				+ PlayerActivities.songsList.size() + " songs, "
				+ ((TextView) player.findViewById(R.id.songTotalDurationLabel)).getText() + " long, playing: "
				+ player.isPlaying());
	}
}
