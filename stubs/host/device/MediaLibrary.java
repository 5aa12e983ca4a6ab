/*
 * Stand-in for the device's media library, the ContentProvider of authority "media" that
 * MediaStore names (Robolectric has none). Keeps the audio rows inserted into it in an in-memory
 * SQLite table and answers queries from them.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaLibrary extends ContentProvider {

	private SQLiteDatabase audio;

	@Override
	public boolean onCreate() {
		audio = SQLiteDatabase.create(null);
		audio.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
				+ " _data TEXT, is_music INTEGER DEFAULT 1)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, audio.insert("audio", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The uri is ignored: an appended id doesn't narrow rows, unlike MediaStore's provider.
		return audio.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
