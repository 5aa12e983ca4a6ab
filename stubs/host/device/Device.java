/*
 * Stand-in for the Android device around the app under Robolectric: its media library holding the
 * songs, media files that play for SONG_MS, and the binding of ServiceMusic, which Robolectric
 * does not make by itself. Launches the app as its launcher does.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.evnovia.musixequtheme.PlayerActivities;
import com.evnovia.musixequtheme.ServiceMusic;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class Device {

	public static final int SONG_MS = 200000;

	/** Puts each title into the media library as /sdcard/Music/<title>.mp3 by "<title> Band". */
	public static void addSongs(String... titles) {
		Robolectric.setupContentProvider(MediaLibrary.class, "media");
		// Every file lasts SONG_MS, whatever its path, unlike real media.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
		for (String title : titles) {
			ContentValues song = new ContentValues();
			song.put(MediaStore.Audio.Media.TITLE, title);
			song.put(MediaStore.Audio.Media.ARTIST, title + " Band");
			song.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + title + ".mp3");
			RuntimeEnvironment.getApplication().getContentResolver()
					.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
		}
	}

	/** Starts the player with the given intent and runs it past its 500 ms bind to ServiceMusic. */
	public static ActivityController<PlayerActivities> launch(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		ServiceMusic service = Robolectric.buildService(ServiceMusic.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ServiceMusic.class), service.onBind(null));
		ActivityController<PlayerActivities> player = Robolectric.buildActivity(PlayerActivities.class, intent)
				.setup();
		idle(700);
		return player;
	}

	/** Lets the given time pass on the main thread. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
