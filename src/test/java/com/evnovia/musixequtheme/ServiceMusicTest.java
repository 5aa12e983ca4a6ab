/*
 * Tests ServiceMusic together with the player screen. It covers the notification's song title and
 * the button actions sent through onStartCommand, pausing on headphone unplug, song end with
 * repeat on and off, and shuffle turning repeat off. The songs are added already in title order,
 * so each insertion index matches its list index.
 */
package com.evnovia.musixequtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import device.Device;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class ServiceMusicTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	private PlayerActivities player;
	private ServiceMusic service;

	@Before
	public void openPlayer() {
		Device.addSongs("Alpha", "Bravo", "Charlie");
		player = Device.launch(null).get();
		service = PlayerActivities.musicSrv;
	}

	/**
	 * Calls onStartCommand directly with only the action, then idles 10 ms so posted screen
	 * updates run.
	 */
	private void command(String action) {
		service.onStartCommand(new Intent(action), 0, 1);
		Device.idle(10);
	}

	@Test
	public void notificationBarShowsTheSongAndItsButtonsWork() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Inflates the remote views of notification id 1 to read the title it shows.
		TextView title = (TextView) shadowOf(notifications).getNotification(1).contentView.apply(app, null)
				.findViewById(R.id.title);
		assertEquals("Alpha", title.getText().toString());

		command(ServiceMusic.ACTION_PLAY_PAUSE);
		assertTrue(service.isPng());
		command(ServiceMusic.ACTION_PLAY_PAUSE);
		assertFalse(service.isPng());
		assertEquals(R.drawable.play, PlayerTest.imageOf(PlayerActivities.playbtn));

		command(ServiceMusic.ACTION_NEXT);
		assertEquals(1, service.getSongIndex());
		command(ServiceMusic.ACTION_PREVIOUS);
		assertEquals(0, service.getSongIndex());

		// The RESUME1 action opens the player screen again, seen as the next started activity.
		command(ServiceMusic.ACTION_RESUME1);
		assertEquals(PlayerActivities.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());

		// As on a device, a released player throws when it is used again
		shadowOf(service.getPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// With EMULATE on, any call on a released player would throw, so reaching index 1 while
		// playing shows the service still holds a usable player after unbinding.
		service.onUnbind(null);
		service.onStartCommand(new Intent(ServiceMusic.ACTION_NEXT), 0, 1);
		shadowOf(service.getPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
		assertEquals("the bar still plays on once the player screen unbinds", 1, service.getSongIndex());
		assertTrue(service.isPng());
	}

	@Test
	public void unpluggingHeadphonesPauses() {
		PlayerActivities.playbtn.performClick();
		// State 0 is the unplug case that HeadPhoneReceiver acts on.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		Device.idle(10);
		assertFalse(service.isPng());
		assertEquals(R.drawable.play, PlayerTest.imageOf(PlayerActivities.playbtn));
	}

	@Test
	public void songEndRepeatsOrMovesOnWrapping() {
		// With repeat on, completion keeps index 0; with it off, completion steps 0 to 1 and wraps
		// 2 to 0, and the screen's title follows.
		player.findViewById(R.id.repaetBtn).performClick();
		assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
		service.onCompletion(service.getPlayer());
		assertEquals(0, service.getSongIndex());

		player.findViewById(R.id.repaetBtn).performClick();
		service.onCompletion(service.getPlayer());
		assertEquals(1, service.getSongIndex());
		service.setSong(2);
		service.onCompletion(service.getPlayer());
		assertEquals(0, service.getSongIndex());
		assertEquals("Alpha", player.songTitleLabel.getText().toString());
	}

	@Test
	public void shuffleTurnsRepeatOffAndMakesNextRandom() {
		// Repeat is turned on first so the test can see shuffle turn it off.
		player.findViewById(R.id.repaetBtn).performClick();
		player.findViewById(R.id.shuffleBtn).performClick();
		assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
		assertFalse(player.isRepeat);
		assertEquals(R.drawable.shuffle_onclick, PlayerTest.imageOf((ImageView) player.findViewById(R.id.shuffleBtn)));
		assertTrue(service.shuffle);

		player.findViewById(R.id.nextbtn).performClick();
		assertNotEquals(0, service.getSongIndex());

		// Turning repeat back on clears the service's shuffle flag.
		player.findViewById(R.id.repaetBtn).performClick();
		assertFalse(service.shuffle);
	}
}
