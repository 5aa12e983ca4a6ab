package com.evnovia.musixequtheme;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test runs as a new start of the app's process, so its static state begins empty. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void newProcess() {
		PlayerActivities.musicSrv = null;
		PlayerActivities.isPlay_favourate = false;
		PlayerActivities.listfav_song.clear();
		PlayerActivities.flagfavloading = 0;
		SongListShow.adapter = null;
		ServiceMusic.mRemoteViews = null;
	}
}
