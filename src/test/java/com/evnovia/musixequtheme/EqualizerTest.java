/*
 * Checks the player's equalizer dialog under Robolectric. A preset picked in the spinner is
 * applied to the equalizer, saved by name under the default preferences key savedValue, and
 * selected again on the next launch. Band sliders set band levels without moving the song.
 */
package com.evnovia.musixequtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import device.Device;
import device.DeviceEqualizer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class EqualizerTest extends AppTestCase {

	/**
	 * Clicks the preset button, takes the dialog just shown and lets 10 ms pass, so posted work on
	 * the main looper has run before its spinner is read.
	 */
	private Spinner openEqualizer(PlayerActivities player) {
		player.findViewById(R.id.presetbtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Device.idle(10);
		return (Spinner) dialog.findViewById(R.id.spinner1);
	}

	@Test
	public void aPickedPresetIsAppliedSavedAndRestored() {
		Device.addSongs("Alpha", "Bravo");
		PlayerActivities player = Device.launch(null).get();
		Spinner presets = openEqualizer(player);
		assertEquals(DeviceEqualizer.PRESETS.length, presets.getCount());
		assertEquals("Classical", presets.getItemAtPosition(1));

		// Position 2 of the preset list is Dance, the name that is saved.
		presets.setSelection(2);
		Device.idle(10);
		assertEquals(2, player.eq.getCurrentPreset());
		assertEquals("Dance", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("savedValue", null));

		// A second launch in the same process reads the saved preset back into both the spinner
		// and the equalizer.
		PlayerActivities again = Device.launch(null).get();
		assertEquals(2, openEqualizer(again).getSelectedItemPosition());
		assertEquals(2, again.eq.getCurrentPreset());
	}

	@Test
	public void bandSlidersSetBandLevels() {
		Device.addSongs("Alpha");
		PlayerActivities player = Device.launch(null).get();
		openEqualizer(player);
		// In this test a progress of 75 reads back as level 750, while the untouched band 2 stays
		// at 0.
		player.sliders[1].setProgress(75);
		assertEquals(750, player.eq.getBandLevel((short) 1));
		assertEquals(0, player.eq.getBandLevel((short) 2));

		int position = PlayerActivities.musicSrv.getPosn();
		player.onStopTrackingTouch(player.sliders[1]);
		Device.idle(10);
		assertEquals("releasing a band slider leaves the song where it is", position, PlayerActivities.musicSrv.getPosn());
	}
}
