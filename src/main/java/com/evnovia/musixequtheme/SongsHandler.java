package com.evnovia.musixequtheme;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;

import helper.Song;

import java.util.ArrayList;

/**
 * Reads the device's music from the media library.
 */
public class SongsHandler {

	/** SharedPreferences file where SongListShow keeps each song's favourite mark, by song id. */
	public static final String FAVOURITES = "favourites";

	private Context context;

	public SongsHandler(Context context) {
		this.context = context;
	}

	/** All music on the device, each song with its saved favourite mark; empty without a cursor. */
	public ArrayList<Song> getPlayList() {
		ArrayList<Song> songs = new ArrayList<Song>();
		SharedPreferences favourites = context.getSharedPreferences(FAVOURITES, Context.MODE_PRIVATE);
		String[] columns = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA };
		// Only entries flagged as music are read, and no sort order is asked for.
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				columns, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
		if (cursor == null) {
			return songs;
		}
		while (cursor.moveToNext()) {
			// Column indexes follow the columns array: 0 id, 1 title, 2 artist, 3 data.
			long id = cursor.getLong(0);
			// A song never marked has no key and reads as not a favourite.
			songs.add(new Song(id, cursor.getString(1), cursor.getString(2), cursor.getString(3),
					favourites.getBoolean(String.valueOf(id), false)));
		}
		cursor.close();
		return songs;
	}
}
