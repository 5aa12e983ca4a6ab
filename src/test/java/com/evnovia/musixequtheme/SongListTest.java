/*
 * Tests the song list opened from the player: picking a song, keeping favourites in shared
 * preferences, stepping through favourites only, and opening the list for a file passed to the
 * player. Rows are reached by their position in the shown list, which follows title order.
 */
package com.evnovia.musixequtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import device.Device;

import helper.Song;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class SongListTest extends AppTestCase {

	private PlayerActivities player;

	/**
	 * Launches the player, clicks the song-list button and builds SongListShow from the intent the
	 * player started for a result, so the list gets the player's extras.
	 */
	private SongListShow openList(String... titles) {
		Device.addSongs(titles);
		player = Device.launch(null).get();
		player.findViewById(R.id.songlistbtn).performClick();
		Intent list = shadowOf(player).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SongListShow.class, list).setup().get();
	}

	/**
	 * Idles 10 ms so the list lays out its rows, then clicks the favourite box of the given
	 * visible row, which reaches setFavourite through onCheckedChanged.
	 */
	private static void markFavourite(SongListShow list, int row) {
		Device.idle(10);
		ListView songs = list.getListView();
		((CheckBox) songs.getChildAt(row).findViewById(R.id.favourite)).performClick();
	}

	@Test
	public void pickingASongPlaysItAndReturnsItsIndex() {
		SongListShow list = openList("Charlie", "Alpha", "Bravo");
		// Row 1 of the sorted list is Bravo, so both the returned songIndex and the service's
		// index are 1.
		shadowOf(list.getListView()).performItemClick(1);
		Device.idle(10);

		ShadowActivity result = shadowOf(list);
		assertTrue(list.isFinishing());
		assertEquals(100, result.getResultCode());
		assertEquals(1, result.getResultIntent().getIntExtra("songIndex", -1));
		assertEquals(1, PlayerActivities.musicSrv.getSongIndex());
		assertTrue(PlayerActivities.musicSrv.isPng());

		// the song has no picture: its artwork is the player's background
		player.front_topimg.setBackgroundResource(0);
		// Feeds the result back to the player; because the artwork was cleared first, the asserted
		// background shows it was set while handling the result.
		shadowOf(player).receiveResult(shadowOf(player).peekNextStartedActivity(), 100, result.getResultIntent());
		assertEquals(R.drawable.background1, shadowOf(player.front_topimg.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aMarkedFavouriteIsKeptForTheNextStart() {
		// Row 2 is Charlie after sorting; a new SongsHandler reads the marks back from
		// preferences, so only Charlie comes back as a favourite.
		markFavourite(openList("Charlie", "Alpha", "Bravo"), 2);

		for (Song song : new SongsHandler(RuntimeEnvironment.getApplication()).getPlayList()) {
			assertEquals(song.getTitle(), song.getTitle().equals("Charlie"), song.getFav());
		}
	}

	@Test
	public void favouritesOnlyStepsThroughTheFavourites() {
		SongListShow list = openList("Alpha", "Bravo", "Charlie", "Delta");
		CheckBox favouritesOnly = (CheckBox) list.findViewById(R.id.favouritesOnly);
		// Checking favourites-only while there is no favourite is undone at once.
		favouritesOnly.performClick();
		assertFalse("no favourite yet", PlayerActivities.isPlay_favourate);

		markFavourite(list, 1);
		markFavourite(list, 3);
		favouritesOnly.performClick();
		assertTrue(PlayerActivities.isPlay_favourate);
		assertEquals(2, list.getListView().getCount());

		ServiceMusic service = PlayerActivities.musicSrv;
		// The favourites are Bravo (1) and Delta (3), so next and previous alternate between them
		// and wrap at each end.
		service.setSong(1);
		service.playNext();
		assertEquals(3, service.getSongIndex());
		service.playNext();
		assertEquals(1, service.getSongIndex());
		service.playPrev();
		assertEquals(3, service.getSongIndex());
		service.playPrev();
		assertEquals(1, service.getSongIndex());

		// Row 0 of the favourites-only list is Bravo, so unmarking it leaves Delta alone.
		markFavourite(list, 0);
		assertEquals("Delta", PlayerActivities.listfav_song.get(0).getTitle());
		service.setSong(3);
		service.playSong();
		Device.idle(10);
		service.onCompletion(service.getPlayer());
		assertFalse("a lone favourite stops at its end", service.isPng());
		assertEquals(3, service.getSongIndex());
	}

	@Test
	public void openingAFileShowsItInTheSongList() {
		// Saved index 2 would be Charlie, but the path extra names Bravo, so the player opens on
		// index 1 and starts the list with currentSongIndex 1.
		RuntimeEnvironment.getApplication().getSharedPreferences("position", 0).edit()
				.putInt("song_position", 2).commit();
		Device.addSongs("Charlie", "Alpha", "Bravo");
		PlayerActivities player = Device.launch(new Intent().putExtra("path", "file:///sdcard/Music/Bravo.mp3"))
				.get();

		Intent list = shadowOf(player).getNextStartedActivityForResult().intent;
		assertEquals(SongListShow.class.getName(), list.getComponent().getClassName());
		assertEquals(1, list.getIntExtra("currentSongIndex", -1));
		assertEquals(1, PlayerActivities.musicSrv.getSongIndex());
	}
}
