package com.evnovia.musixequtheme;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import helper.Song;
import helper.ToastHelper;

import java.util.ArrayList;

/**
 * The song list: picks the song to play, marks favourites and switches to playing favourites
 * only. Returns the picked song's index with result code 100 and extra "songIndex".
 */
public class SongListShow extends ListActivity implements CompoundButton.OnCheckedChangeListener {

	/** Refreshed by ServiceMusic at each song's end, so the new current song is marked. */
	public static ArrayAdapter<Song> adapter;
	// the songs on screen: all of them, or the favourites only
	private ArrayList<Song> shownSongs = new ArrayList<Song>();
	private CheckBox favouritesOnly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.song_list);
		// The adapter wraps shownSongs itself, so showSongs refills that list and only notifies.
		adapter = new ArrayAdapter<Song>(this, R.layout.song_row, shownSongs) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return songRow(getItem(position), convertView, parent);
			}
		};
		setListAdapter(adapter);
		favouritesOnly = (CheckBox) findViewById(R.id.favouritesOnly);
		// Set before the listener is attached, so restoring the saved switch does not run
		// onCheckedChanged.
		favouritesOnly.setChecked(PlayerActivities.isPlay_favourate);
		favouritesOnly.setOnCheckedChangeListener(this);
		// Needs adapter already set, since showSongs notifies it.
		showSongs();
		// open on the current song
		Song current = PlayerActivities.songsList.get(getIntent().getIntExtra("currentSongIndex",
				PlayerActivities.musicSrv.getSongIndex()));
		// indexOf gives -1 when the current song is not shown, as when favourites-only hides it;
		// the list then opens at the top.
		getListView().setSelection(Math.max(shownSongs.indexOf(current), 0));
	}

	private View songRow(Song song, View row, ViewGroup parent) {
		if (row == null) {
			row = getLayoutInflater().inflate(R.layout.song_row, parent, false);
		}
		((TextView) row.findViewById(R.id.songName)).setText(song.getTitle());
		((TextView) row.findViewById(R.id.artistName)).setText(song.getArtist());
		// The song's index in songsList, not its row, is what the service plays, so rows stay
		// right in the favourites-only view.
		boolean playing = PlayerActivities.musicSrv != null
				&& PlayerActivities.musicSrv.getSongIndex() == song.getDefaultSongPosition();
		row.setBackgroundColor(playing ? getResources().getColor(R.color.current_song) : Color.TRANSPARENT);
		CheckBox favourite = (CheckBox) row.findViewById(R.id.favourite);
		// Detached first: a reused row would otherwise fire for its old tagged song and change
		// that song's mark.
		favourite.setOnCheckedChangeListener(null);
		favourite.setChecked(song.getFav());
		favourite.setTag(song);
		favourite.setOnCheckedChangeListener(this);
		return row;
	}

	/** The favourites-only switch, and each row's favourite mark. */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == favouritesOnly) {
			// Favourites-only with no favourites is refused; setChecked(false) runs this listener
			// again with false, which clears the flag and refreshes the list.
			if (isChecked && PlayerActivities.listfav_song.isEmpty()) {
				ToastHelper.showSuccessToast(this, "Mark a song as favourite first");
				favouritesOnly.setChecked(false);
				return;
			}
			PlayerActivities.isPlay_favourate = isChecked;
		} else {
			setFavourite((Song) buttonView.getTag(), isChecked);
		}
		showSongs();
	}

	private void setFavourite(Song song, boolean fav) {
		song.setFav(fav);
		// The key is the song's id as text, the same key SongsHandler reads back.
		getSharedPreferences(SongsHandler.FAVOURITES, MODE_PRIVATE).edit()
				.putBoolean(String.valueOf(song.getID()), fav).commit();
		// the favourites in the title order of the song list, as ServiceMusic steps through them
		PlayerActivities.listfav_song.clear();
		for (Song each : PlayerActivities.songsList) {
			if (each.getFav()) {
				PlayerActivities.listfav_song.add(each);
			}
		}
		// Unmarking the last favourite turns favourites-only off, through this same listener.
		if (PlayerActivities.listfav_song.isEmpty()) {
			favouritesOnly.setChecked(false);
		}
	}

	private void showSongs() {
		shownSongs.clear();
		shownSongs.addAll(PlayerActivities.isPlay_favourate ? PlayerActivities.listfav_song
				: PlayerActivities.songsList);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position is a row of shownSongs; the index passed to the service and returned is the
		// song's place in songsList.
		int songIndex = shownSongs.get(position).getDefaultSongPosition();
		PlayerActivities.musicSrv.setSong(songIndex);
		PlayerActivities.musicSrv.playSong();
		Intent result = new Intent();
		result.putExtra("songIndex", songIndex);
		setResult(100, result);
		finish();
	}
}
