/*
 * Plays songs from a list that an activity hands over through the binder, using one MediaPlayer
 * and a current index, songPosn. A bound activity gets the service from MusicBinder, passes itself
 * and the list to setList, sets the index with setSong and then calls playSong. When a song ends,
 * and from playNext and playPrev, the next index is chosen from the repeat, shuffle and favourite
 * flags held in PlayerActivities. Favourites are mapped to indexes in the full list through
 * getDefaultSongPosition. A notification's buttons send actions back to onStartCommand, which
 * drives the same methods.
 */
package com.evnovia.musixequtheme;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import helper.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the prepared, error and completion callbacks, and initMusicPlayer registers this
 * instance for all three.
 */
public class ServiceMusic extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {
	/**
	 * Kept in step with the activity's isShuffle through setShuffle, and read only by playNext;
	 * onCompletion reads the activity's isShuffle flag itself.
	 */
	boolean shuffle = false;
	/**
	 * Assigned only in showControllerInNotification, so it is null until that has run; onDestroy
	 * and onTaskRemoved check for null before cancelling.
	 */
	NotificationManager mNotifiManager;
	private HeadPhoneReceiver myReceiver;
	private MediaPlayer player;

	// song list
	private ArrayList<Song> songsList;
	// current position
	private int songPosn;

	private final IBinder musicBind = new MusicBinder();
	// title of current song
	String songTitle;
	
	/**
	 * Actions sent by the notification's buttons and matched by equals in onStartCommand.
	 */
	public static final String ACTION_RESUME1 = "com.evnovia.musixequtheme.ACTION_RESUME1";
	public static final String ACTION_PLAY_PAUSE = "com.evnovia.musixequtheme.ACTION_PLAY_PAUSE";
	public static final String ACTION_PREVIOUS = "com.evnovia.musixequtheme.ACTION_PREVIOUS";
	public static final String ACTION_NEXT = "com.evnovia.musixequtheme.ACTION_NEXT";
	/**
	 * Static and created once in showControllerInNotification, then reused, so onStartCommand can
	 * change the play button icon on the same layout.
	 */
	public static RemoteViews mRemoteViews;
	Notification mNotification;
	/**
	 * The activity from setList, which is cast to PlayerActivities throughout, so setList must
	 * receive one before any playback or notification action.
	 */
	Activity context;

	@Override
	public IBinder onBind(Intent intent) {
		return musicBind;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means a later bind will not get an onRebind call.
		player.stop();
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The service can be started with a null intent, so the action is read only when one is
		// present.
		if(intent != null) {

			String action = intent.getAction();

			if (!TextUtils.isEmpty(action)) {

				if (action.equals(ACTION_PLAY_PAUSE)) {
					try {
						if (getPlayer() != null) {
							// Toggles on the player's real state, then sets the matching icon on
							// both the notification layout and the activity's button.
							if (isPng()) {
								pausePlayer();
								mRemoteViews.setImageViewResource(R.id.playbtn, R.drawable.play);
                                PlayerActivities.playbtn.setImageResource(R.drawable.play);
							} else {
								getPlayer().start();
								mRemoteViews.setImageViewResource(R.id.playbtn, R.drawable.pause);
                                PlayerActivities.playbtn.setImageResource(R.drawable.pause);
							}
						}
						
					} catch (Exception e) {

						e.printStackTrace();
					}	

					// Reposts the stored notification so that the changed icon in mRemoteViews
					// appears.
					mNotifiManager.notify(1, mNotification);

				}else if (action.equals(ACTION_NEXT)) {
					 // The new index is chosen and played first, so getSongIndex already returns
					 // the new song for the background.
					 playNext();
				     ((PlayerActivities)context).setImageAsBackground(getSongIndex());

				}else if (action.equals(ACTION_PREVIOUS)) {
					 playPrev();
			         ((PlayerActivities)context).setImageAsBackground(getSongIndex());
				}
				
		  else if (action.equals(ACTION_RESUME1)) {
			  
			  Intent intent1=new Intent(this,PlayerActivities.class);
			  
			  intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  // CLEAR_TOP brings an existing PlayerActivities to the front instead of stacking a
			  // new copy on top of it.
			  intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  context.startActivity(intent1);
		  }
 
			}
		}
			return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The next song is chosen in this order: repeat first, then shuffle, then the next song in
	 * order.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		    // positions of the favourite songs in the full list
		    int arr[]=new int[PlayerActivities.listfav_song.size()];

		    for(int i=0;i<PlayerActivities.listfav_song.size();i++)
		    {
		    	// The array is rebuilt on each call, so any change to the favourites takes effect
		    	// at the next completion.
		    	arr[i]=PlayerActivities.listfav_song.get(i).getDefaultSongPosition();
		    }

		    if(((PlayerActivities)context).isRepeat){
		    	//repeat is on play same song again
		    	playSong();
		    } else if(((PlayerActivities)context).isShuffle){
		    	Random rand1=new Random();
		    	if(PlayerActivities.isPlay_favourate){
		    		// May pick the song that just ended, unlike playNext, which draws again. With
		    		// arr {4, 9, 12}, nextInt(3) returning 1 gives songPosn 9.
		    		songPosn=arr[rand1.nextInt(arr.length)];
		    	}
		    	else{
		    		songPosn=rand1.nextInt(songsList.size());
		    	}
		    	((PlayerActivities)context).setImageAsBackground(songPosn);
		    	playSong();
		    } else{

		    	if(PlayerActivities.isPlay_favourate)
		    	{
		    		// With a single favourite, playback pauses instead of replaying it.
		    		if(arr.length==1) {
		    			pausePlayer();
		    			PlayerActivities.playbtn.setImageResource(R.drawable.play);
		    		} else {

		    		// The last favourite is matched by title, ignoring case, and wraps to the
		    		// first. With arr {4, 9, 12}, songPosn 12 becomes 4, and songPosn 9 is found
		    		// at i=1 and becomes 12.
		    		if(songsList.get(arr[arr.length-1]).getTitle().equalsIgnoreCase(songsList.get(songPosn).getTitle()))
		    		{
		    			songPosn=arr[0];
		    		}
		    		else{
		    			// If songPosn is not among the favourites, no match is found and the same
		    			// song plays again.
		    			for (int i = 0; i < arr.length; i++) {
		    				if(songPosn==arr[i])
		    				{
		    					songPosn=arr[i+1];
		    					break;
		    				}
		    			}
		    		}

		    		((PlayerActivities)context).setImageAsBackground(songPosn);
		    		playSong();
		    		}
		    	}
		    	else{
		    		// Wraps from the last index to 0. With 5 songs, songPosn 4 becomes 0 and
		    		// songPosn 2 becomes 3.
		    		if (!(songPosn < (songsList.size() - 1))) {
		    			songPosn = 0;
		    			playSong();
		    			((PlayerActivities)context).setImageAsBackground(songPosn);
		    		} else{
		    			songPosn++;
		    			((PlayerActivities)context).setImageAsBackground(songPosn);
		    			playSong();
		    		}
		    	}
		    }
		    // The adapter is static and may be null when the list screen has not been built.
		    if( SongListShow.adapter!=null)
		    	SongListShow.adapter.notifyDataSetChanged();
	  }
	

	public class MusicBinder extends Binder {
		ServiceMusic getService() {
			return ServiceMusic.this;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Reapplies the player setup. Returning false tells MediaPlayer the error was not handled,
		// so it then calls onCompletion, which moves on to another song.
		initMusicPlayer();

		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	   
		// start playback
		initMusicPlayer();
		mp.start();

		// Below Honeycomb, a plain foreground notification shows the title and artist. Otherwise
		// the custom controller layout is posted with notify, without startForeground.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			//pre-3.0
			Intent notIntent = new Intent(this, PlayerActivities.class);
			notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent pendInt = PendingIntent.getActivity(this, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

			builder.setContentIntent(pendInt).setSmallIcon(R.drawable.icon_equ).setTicker(songTitle).setOngoing(true).setContentTitle(songTitle).setContentText(songsList.get(songPosn).getArtist());
			Notification not = builder.build();

			startForeground(1, not);
		}else{
			//3.0+
			showControllerInNotification();
		}

	}

	@Override
	public void onCreate() {
		// create the service
		super.onCreate();
		// initialize position
		songPosn = 0;
		// create player
		player = new MediaPlayer();
		// rand is used only by the shuffle branch of playNext.
		rand = new Random();
		// Must come after the player is created, because it sets up that instance.
		initMusicPlayer();
		songManager = new SongsHandler(this);
		myReceiver = new HeadPhoneReceiver();
		IntentFilter intentFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
		// Unregistered in onDestroy and onTaskRemoved.
		registerReceiver(myReceiver, intentFilter);

	}

	public void initMusicPlayer() {
		// The partial wake lock keeps the CPU running while audio plays with the screen off.
		player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
	}

	public void setList(Activity context,ArrayList<Song> songs) {
		// Keeps the caller's list object itself, so later changes to it are seen here.
		songsList = songs;
		this.context=context;
	}

	public void playSong() {
	
		// play a song
		Song playSong = songsList.get(songPosn);
		songTitle = playSong.getTitle();

		// reset returns the player to the idle state, which setDataSource requires. prepare then
		// blocks until the file is ready, and start plays it before the activity's title, button
		// and progress bar are updated.
		player.reset();
		if (songsList.size() > 0) {
			try {
				player.setDataSource(playSong.getPath());
				player.prepare();
				player.start();
				((PlayerActivities)context).songTitleLabel.setText(songTitle);
				PlayerActivities.playbtn.setImageResource(R.drawable.pause);
				((PlayerActivities)context).songProgressBar.setProgress(0);
				((PlayerActivities)context).songProgressBar.setMax(100);
				((PlayerActivities)context).updateProgressBar();

			} catch (IllegalArgumentException e) {
				// On any of these exceptions the trace is printed and the player is left without
				// playing.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public MediaPlayer getPlayer() {
		return player;
	}

	public void setSong(int songIndex) {
		// Only moves the index; playSong must be called to hear the new song.
		songPosn = songIndex;

	}

	public int getSongIndex() {
		return songPosn;
	}

	public int getPosn() {
		// Both values are in milliseconds, as MediaPlayer reports them.
		return player.getCurrentPosition();
	}

	public int getDur() {
		return player.getDuration();
	}

	public boolean isPng() {
		return player.isPlaying();
	}

	public void pausePlayer() {
		player.pause();
	}

	public void seek(int posn) {
		player.seekTo(posn);
	}

	public void go() {
		player.start();
	}

	public void playPrev() {
		
		int arr[]=new int[PlayerActivities.listfav_song.size()];

		for(int i=0;i<PlayerActivities.listfav_song.size();i++)
		{
			arr[i]=PlayerActivities.listfav_song.get(i).getDefaultSongPosition();
		}
		if(PlayerActivities.isPlay_favourate){
			
			// The first favourite, matched by title, wraps to the last; otherwise the index steps
			// back one favourite. With arr {4, 9, 12}, 9 becomes 4 and 4 becomes 12.
			if(songsList.get(arr[0]).getTitle().equalsIgnoreCase(songsList.get(songPosn).getTitle()))
			{
				songPosn=arr[arr.length-1];
            }
			else {
				for (int i = 1; i < arr.length; i++) {
					if (songPosn == arr[i]) {
						songPosn = arr[i-1];
						break;
					}
				}
			}
			playSong();
		}
		
		else {
		// In the full list, 0 wraps to size - 1.
		songPosn--;
		if (songPosn < 0){
			songPosn = songsList.size() - 1;
		}
		playSong();
	}
	}

	// skip to next
	public void playNext() {

		// positions of the favourite songs in the full list
		int arr[]=new int[PlayerActivities.listfav_song.size()];

		for(int i=0;i<PlayerActivities.listfav_song.size();i++)
		{
			arr[i]=PlayerActivities.listfav_song.get(i).getDefaultSongPosition();
		}

		if(shuffle){
			
			int newSong = songPosn;
			// only look for a different song when there is more than one to choose from
			while(newSong==songPosn && (PlayerActivities.isPlay_favourate ? arr.length > 1 : songsList.size() > 1)){
				if(PlayerActivities.isPlay_favourate){
					newSong=arr[rand.nextInt(arr.length)];
				}
				else{
				   newSong = rand.nextInt(songsList.size());
				}
			}
			songPosn = newSong;
		} else{

			if(PlayerActivities.isPlay_favourate)
			{
				// Same wrap rule as in onCompletion: the last favourite goes to arr[0], and any
				// other steps to the next entry.
				if(songsList.get(arr[arr.length-1]).getTitle().equalsIgnoreCase(songsList.get(songPosn).getTitle()))
				{
					songPosn=arr[0];
				}
				else{
					for (int i = 0; i < arr.length; i++) {
						if(songPosn==arr[i])
						{
							songPosn=arr[i+1];
							break;
						}
					}
				}
			}

			else{
				songPosn++;
				// Past the end of the list, the index wraps to 0.
				if (!(songPosn < songsList.size())) {
					songPosn = 0; 
				} 
				 
			}
 
		}
		

		playSong();
	}

	@Override
	public void onDestroy() {
		try {
			// The IllegalArgumentException catch covers unregisterReceiver when onTaskRemoved has
			// already unregistered the receiver.
			player.release();
			if( mNotifiManager!=null)
				mNotifiManager.cancel(1);
			if(myReceiver!=null)
				unregisterReceiver(myReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SongsHandler songManager;
	private Random rand;

	/**
	 * Flips the flag; two calls restore the earlier value.
	 */
	public void setShuffle() {
		if (shuffle)
			shuffle = false;
		else
			shuffle = true;
	}

	private void showControllerInNotification() {
	
		if(mRemoteViews==null)
			mRemoteViews=new RemoteViews(getPackageName(), R.layout.notification_control_bar);
		RemoteViews remoteViews = mRemoteViews;
		remoteViews.setTextViewText(R.id.title, songTitle);

		Intent playIntent = new Intent(ACTION_PLAY_PAUSE);

		// Each button has its own request code and action, so its PendingIntent is distinct, and
		// FLAG_UPDATE_CURRENT reuses any existing match.
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, playIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews.setOnClickPendingIntent(R.id.playbtn, pendingIntent);

		Intent previousIntent = new Intent(ACTION_PREVIOUS);

		PendingIntent ppreviousIntent = PendingIntent.getService(getApplicationContext(), 2, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.previousbtn, ppreviousIntent);

		Intent nextIntent = new Intent(ACTION_NEXT);

		PendingIntent pnextIntent = PendingIntent.getService(getApplicationContext(), 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews.setOnClickPendingIntent(R.id.nextbtn, pnextIntent);

		Intent resumeIntent = new Intent(ACTION_RESUME1);

		PendingIntent presumeIntent = PendingIntent.getService(getApplicationContext(), 4, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews.setOnClickPendingIntent(R.id.iconsm, presumeIntent);

		mNotification = new NotificationCompat.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.ic_launcher).setOngoing(true)
				.setWhen(System.currentTimeMillis())
				.setContent(remoteViews).build();
		
		mNotifiManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Uses id 1, the same id used by startForeground, by notify in onStartCommand and by
		// cancel.
		mNotifiManager.notify(1, mNotification);
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
				// Clears the notification and the headset receiver when the app's task is removed.
				if( mNotifiManager!=null)
					mNotifiManager.cancel(1);
				if(myReceiver!=null)
					unregisterReceiver(myReceiver);
	    super.onTaskRemoved(rootIntent);
	}
	

}
