/*
 * Drives PlayerActivities through Device under Robolectric and checks what the user sees. The
 * checks cover the title-sorted list with its saved starting song, play and pause images, skips
 * that wrap, time labels and seeking, back and exit, the banner's need for a network, and the
 * MediaPlayerControl methods. open() adds three titles out of order, so the sorting shows in the
 * indexes.
 */
package com.evnovia.musixequtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import device.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Adds Charlie, Alpha, Bravo in that order, so after title sorting Alpha is index 0, Bravo 1
	 * and Charlie 2.
	 */
	private ActivityController<PlayerActivities> open() {
		Device.addSongs("Charlie", "Alpha", "Bravo");
		return Device.launch(null);
	}

	/**
	 * Gives the resource id the view's current drawable was made from, so tests in other classes
	 * can also compare images by id.
	 */
	static int imageOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String text(PlayerActivities player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	@Test
	public void opensOnTheSavedSongOfTheTitleSortedListPaused() {
		// Saved index 2 is looked up in the sorted list, so the player opens on Charlie rather
		// than on Bravo, the third title inserted.
		app.getSharedPreferences("position", 0).edit().putInt("song_position", 2).commit();
		PlayerActivities player = open().get();

		assertEquals("Alpha", PlayerActivities.songsList.get(0).getTitle());
		assertEquals("Charlie", PlayerActivities.songsList.get(2).getTitle());
		assertEquals(2, PlayerActivities.musicSrv.getSongIndex());
		assertEquals("Charlie", player.songTitleLabel.getText().toString());
		assertFalse(PlayerActivities.musicSrv.isPng());
		assertEquals(R.drawable.play, imageOf(PlayerActivities.playbtn));
		assertEquals(R.drawable.background1, shadowOf(player.backimage.getBackground()).getCreatedFromResId());
	}

	@Test
	public void withoutSongsSaysSoAndCloses() {
		// No addSongs call here, so the media library is empty.
		PlayerActivities player = Device.launch(null).get();

		assertEquals("Please make sure there are songs in your device", ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
	}

	@Test
	public void playButtonPlaysAndPauses() {
		open();
		PlayerActivities.playbtn.performClick();
		assertTrue(PlayerActivities.musicSrv.isPng());
		assertEquals(R.drawable.pause, imageOf(PlayerActivities.playbtn));

		PlayerActivities.playbtn.performClick();
		assertFalse(PlayerActivities.musicSrv.isPng());
		assertEquals(R.drawable.play, imageOf(PlayerActivities.playbtn));
	}

	@Test
	public void skipsWrapAtBothEndsAndKeepAPausedPlayerPaused() {
		PlayerActivities player = open().get();
		// Previous from index 0 wraps to the last index, 2, and next from 2 wraps back to 0; 200
		// ms lets the posted updates run.
		player.findViewById(R.id.previousbtn).performClick();
		Device.idle(200);
		assertEquals(2, PlayerActivities.musicSrv.getSongIndex());
		assertEquals("Charlie", player.songTitleLabel.getText().toString());
		assertFalse(PlayerActivities.musicSrv.isPng());

		player.findViewById(R.id.nextbtn).performClick();
		Device.idle(200);
		assertEquals(0, PlayerActivities.musicSrv.getSongIndex());
		assertFalse(PlayerActivities.musicSrv.isPng());
	}

	@Test
	public void progressShowsTimesAndPercentAndDraggingSeeks() {
		PlayerActivities player = open().get();
		PlayerActivities.playbtn.performClick();
		// Plays for 60 s of looper time, then pauses so the position stops moving before the
		// labels are read.
		Device.idle(60000);
		PlayerActivities.playbtn.performClick();
		Device.idle(100);
		// 60000 ms of SONG_MS 200000 ms is 30 percent, and 200000 ms formats as 3:20.
		assertEquals("1:00", text(player, R.id.songCurrentDurationLabel));
		assertEquals("3:20", text(player, R.id.songTotalDurationLabel));
		assertEquals(30, player.songProgressBar.getProgress());

		// The seek happens in onStopTrackingTouch: 50 percent of 200000 ms gives position 100000,
		// which is SONG_MS / 2.
		player.songProgressBar.setProgress(50);
		player.onStopTrackingTouch(player.songProgressBar);
		Device.idle(100);
		assertEquals(Device.SONG_MS / 2, PlayerActivities.musicSrv.getPosn());
	}

	@Test
	public void backWhilePlayingKeepsPlayingAndWhilePausedStopsAndCloses() {
		ActivityController<PlayerActivities> controller = open();
		PlayerActivities player = controller.get();
		PlayerActivities.playbtn.performClick();
		player.onBackPressed();
		assertFalse(player.isFinishing());
		assertTrue(PlayerActivities.musicSrv.isPng());
		// getNextStoppedService gives null while no stopService call has been recorded.
		assertEquals(null, shadowOf(app).getNextStoppedService());

		PlayerActivities.playbtn.performClick();
		player.onBackPressed();
		assertTrue(player.isFinishing());
		assertNotNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void exitStopsTheMusicAndLeavesSavingTheSong() {
		ActivityController<PlayerActivities> controller = open();
		PlayerActivities player = controller.get();
		// Next moves to index 1 before exit, and that index is found under song_position once the
		// activity is destroyed.
		player.findViewById(R.id.nextbtn).performClick();
		PlayerActivities.playbtn.performClick();
		ServiceMusic service = PlayerActivities.musicSrv;

		player.findViewById(R.id.exit).performClick();
		assertFalse(service.isPng());
		assertNotNull(shadowOf(app).getNextStoppedService());
		assertTrue(player.isFinishing());
		controller.destroy();
		assertEquals(1, app.getSharedPreferences("position", 0).getInt("song_position", -1));
	}

	@Test
	public void bannerShowsOnlyOnANetwork() {
		assertEquals(View.VISIBLE, open().get().findViewById(R.id.adView).getVisibility());

		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the next launch hide the banner with GONE.
		shadowOf(network).setActiveNetworkInfo(null);
		assertEquals(View.GONE, Device.launch(null).get().findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void mediaPlayerControlReachesTheService() {
		PlayerActivities player = open().get();
		player.start();
		assertTrue(player.isPlaying());
		assertEquals(Device.SONG_MS, player.getDuration());
		// seekTo 5000 and then 10 ms of playback read back as 5010, because the song is still
		// playing.
		player.seekTo(5000);
		Device.idle(10);
		assertEquals(5010, player.getCurrentPosition());

		player.pause();
		assertFalse(PlayerActivities.musicSrv.isPng());
		// Once paused, getCurrentPosition reports 0 rather than the paused position.
		assertEquals(0, player.getCurrentPosition());
	}
}
