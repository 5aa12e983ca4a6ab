/*
 * Runs the main music player screen: it loads the device's songs, sorted by title, and drives a
 * bound ServiceMusic that does the actual playback, while showing embedded album art, elapsed and
 * total time, and a lazily built equalizer dialog. onCreate loads the list and wires the buttons,
 * and onStart binds and starts the service half a second later. The connection callback then hands
 * the list and the chosen index to the service. Song index, playback state and the play button are
 * held in static fields reachable by other code, and the last song index is saved on destroy so
 * the next launch resumes there.
 */
package com.evnovia.musixequtheme;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDiskIOException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import helper.Song;
import helper.ToastHelper;
import helper.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The activity is the listener for both the song progress bar and every equalizer slider, so the
 * SeekBar callbacks below tell them apart by comparing the SeekBar argument; the checked-change
 * and plain click callbacks are empty.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class PlayerActivities extends Activity implements SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, MediaController.MediaPlayerControl {

	public static boolean isPlay_favourate;
	/**
	 * Set when the service connects, and cleared in onDestroy or when no songs are found; most
	 * button handlers call it directly and rely on the catch blocks if it is still null.
	 */
	public static ServiceMusic musicSrv;
	/**
	 * Filled and sorted by title in gettingSonglist, then passed to the service, so an index means
	 * the same song on both sides.
	 */
	public static ArrayList<Song> songsList;
	/**
	 * Static, so favourites are collected into listfav_song only once per process even if the
	 * activity is created again, which keeps them from being added twice.
	 */
	static int flagfavloading = 0;

	private ImageButton previousbtn, songlistbtn, nextbtn, repaetBtn,
			exit, presetbtn, shuffleBtn;

	ImageView backimage, front_topimg;
	public static ImageButton playbtn;
	ArrayList<HashMap<String, String>> equilizerstate = new ArrayList<HashMap<String, String>>();
	private boolean paused = false, playbackPaused = false;
	private Dialog dialog;
	MediaMetadataRetriever metaRetriver;
	Equalizer eq = null;
	/**
	 * Replaced by the equalizer's band level range once the dialog is built; both slider mappings
	 * divide by their difference.
	 */
	int min_level = 0, max_level = 100;
	/**
	 * The play state just before previous or next was pressed, read by the delayed runnable that
	 * pauses again if playback had been stopped.
	 */
	boolean playstatus = false;
	final int MAX_SLIDERS = 5;
	/**
	 * Only the first num_sliders entries are wired to equalizer bands; num_sliders comes from the
	 * device's band count.
	 */
	SeekBar[] sliders = new SeekBar[MAX_SLIDERS];
	int num_sliders = 0;
	TextView songTitleLabel;
	String[] music_styles;
	private Spinner presetspinner;

	SeekBar songProgressBar;
	private TextView songCurrentDurationLabel, songTotalDurationLabel;
	// Handler to update UI timer, progress bar etc,...
	private Handler mHandler = new Handler();
	private SongsHandler songManager;
	private Utilities utils;
	/**
	 * Either the index matched from the launch path, -1 when no match was found, or the saved
	 * position loaded on connect.
	 */
	private int currentSongIndex;
	private Intent playIntent;
	/**
	 * True only between onServiceConnected and onServiceDisconnected; the MediaPlayerControl
	 * getters return 0 or false without it.
	 */
	private boolean musicBound = false;
	boolean isShuffle = false;
	public boolean isRepeat = false;
	/**
	 * The "path" intent extra, or null when the activity was not opened on a particular file.
	 */
	String path;


	private InterstitialAd mInterstitialAd;

	/**
	 * Static list of songs whose fav flag is set, kept sorted by title and filled once per
	 * process.
	 */
	public static ArrayList<Song> listfav_song = new ArrayList<Song>();
	private ServiceConnection musicConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				ServiceMusic.MusicBinder binder = (ServiceMusic.MusicBinder) service;
				// get service
				musicSrv = binder.getService();

				// Get SharedPreferences to retrieve stored data
				musicBound = true;
				// Same preferences file and key that onDestroy writes, so a fresh launch resumes
				// on the last song.
				SharedPreferences pref = getSharedPreferences("position", MODE_PRIVATE);

				// Get Song Position Saved, unless gettingSonglist found the song that path names
				if (path == null || currentSongIndex < 0)
					currentSongIndex = pref.getInt("song_position", 0);
				// pass list
				if (songsList != null && songsList.size() > 0) {
					// The list must reach the service before setSong, because the index is looked
					// up in that list.
					musicSrv.setList(PlayerActivities.this, songsList);
					musicSrv.setSong(currentSongIndex);
					setImageAsBackground(currentSongIndex);
				}

				// Songs are started and then paused 100 ms later if still playing, which leaves
				// the chosen song loaded in the player without it sounding, and the play button
				// showing play.
				if (songsList.size() > 0) {
					musicSrv.playSong();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (musicSrv.isPng()) {
								musicSrv.pausePlayer();
								playbtn.setImageResource(R.drawable.play);
							}
						}
					}, 100);
				} else {
					// With no songs the service is stopped and the static reference cleared before
					// finishing, so no other handler uses a service holding an empty list.
					ToastHelper.showSuccessToast(PlayerActivities.this,
							"Please make sure there are songs in your device");
					stopService(playIntent);
					musicSrv = null;
					PlayerActivities.this.finish();
				}
				// When the activity was opened with a file path, the song list screen opens
				// straight away on the song that path named, else on the saved one.
				if (path != null) {
					// song list call
					Intent songListeIn = new Intent(getApplicationContext(),
							SongListShow.class);
					// The song list screen gets the index so it can show the song that was opened;
					// its answer comes back through onActivityResult with request code 100.
					songListeIn.putExtra("currentSongIndex", currentSongIndex);
					startActivityForResult(songListeIn, 100);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			} catch (NoClassDefFoundError e) {

			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {

			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			musicBound = false;
		}
	};

    /**
     * Raw embedded picture bytes of the current song, rewritten on every call to
     * setImageAsBackground.
     */
    byte[] art;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);


		// After the user closes an interstitial a new one is requested at once, so the next exit
		// or back press has one ready.
		mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adReq = new AdRequest.Builder().build();
		// The banner is made visible and loaded only when a network connection is available.
		if (Utility.getInstance().isNetworkAvailable(this)) {
			mAdView.setVisibility(View.VISIBLE);
			mAdView.loadAd(adReq);

		}

		// All player buttons
		playbtn = (ImageButton) findViewById(R.id.playbtn);
		previousbtn = (ImageButton) findViewById(R.id.previousbtn);
		songlistbtn = (ImageButton) findViewById(R.id.songlistbtn);
		nextbtn = (ImageButton) findViewById(R.id.nextbtn);
		presetbtn = (ImageButton) findViewById(R.id.presetbtn);
		backimage = (ImageView) findViewById(R.id.backimage);
		front_topimg = (ImageView) findViewById(R.id.front_topimg);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		repaetBtn = (ImageButton) findViewById(R.id.repaetBtn);
		shuffleBtn = (ImageButton) findViewById(R.id.shuffleBtn);
		exit = (ImageButton) findViewById(R.id.exit);
		songTitleLabel = (TextView) findViewById(R.id.songTitle);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

		utils = new Utilities();
		// Must run before the service connects: it fills songsList, creates the metadata retriever
		// used for album art, and sets the progress bar listener.
		gettingSonglist();

		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// Playback is paused and the service stopped before leaving; onBackPressed
					// then checks isPng to choose between finishing and moving the task to the
					// back.
					if (musicSrv != null && musicSrv.isPng()) {
						// Pause MediaPlayer
						musicSrv.getPlayer().pause();

						stopService(playIntent);
					}

					else if (musicSrv != null && !musicSrv.isPng()) {

						stopService(playIntent);
					}

					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else {
						Log.d("TAG", "The interstitial wasn't loaded yet.");
					}
					// Leave the player
					onBackPressed();

				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		presetbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// The equalizer dialog, its sliders and the Equalizer are built on the first
					// press only and reused afterwards; building requires the service's player to
					// exist, since the equalizer is attached to its audio session.
					if (dialog == null) {

						dialog = new Dialog(PlayerActivities.this,
								R.style.FullHeightDialog);
						dialog.setContentView(R.layout.equilizer);
						dialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);

						Window window = dialog.getWindow();
						window.setLayout(
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT);
						window.setGravity(Gravity.TOP);

						WindowManager.LayoutParams wlp = window
								.getAttributes();
						wlp.verticalMargin = 0.15f;

						sliders[0] = (SeekBar) dialog
								.findViewById(R.id.bass_boost);
						sliders[1] = (SeekBar) dialog
								.findViewById(R.id.vertical_Seekbar2);
						sliders[2] = (SeekBar) dialog
								.findViewById(R.id.vertical_Seekbar3);
						sliders[3] = (SeekBar) dialog
								.findViewById(R.id.vertical_Seekbar4);
						sliders[4] = (SeekBar) dialog
								.findViewById(R.id.vertical_Seekbar5);

						presetspinner = (Spinner) dialog
								.findViewById(R.id.spinner1);
						// Priority 0 on the service player's audio session, so the effect applies
						// to the songs the service plays.
						eq = new Equalizer(0, musicSrv.getPlayer()
								.getAudioSessionId());
						// The spinner lists every preset name the device reports, in preset order,
						// so a spinner position equals a preset number.
						short presetnum = eq.getNumberOfPresets();

						music_styles = new String[presetnum];
						for (int h = 0; h < presetnum; h++) {

							music_styles[h] = eq.getPresetName((short) h);

						}
						// creating an adapter to hold the preset names
						CustomAdapter adapter = new CustomAdapter(
								PlayerActivities.this,
								R.layout.spinner_row,
								music_styles);
						presetspinner.setAdapter(adapter);

						// The preset name saved last time is looked up among the spinner items;
						// when found it is both selected and applied, and when absent (the default
						// is "") nothing changes.
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(PlayerActivities.this);
						String presetselected = prefs.getString("savedValue",
								"");
						int q = 0;
						for (; q < adapter.getCount(); q++) {
							if (presetselected.equals(presetspinner
									.getItemAtPosition(q).toString())) {
								presetspinner.setSelection(q);
								eq.usePreset((short) q);
								break;
							}
						}
						presetspinner
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parent, View convertView,
											int position, long id) {
										try {
											TextView t = (TextView) convertView.findViewById(R.id.presetname);
											String presetname = t.getText()
													.toString();
											// A choice at position 0 is neither applied nor
											// stored, so only presets from position 1 on are
											// remembered under "savedValue".
											if (position != 0) {
												eq.usePreset((short) position);
												SharedPreferences prefs = PreferenceManager
														.getDefaultSharedPreferences(PlayerActivities.this);
												SharedPreferences.Editor e = prefs
														.edit();
												e.putString(
														"savedValue",
														presetspinner
																.getSelectedItem()
																.toString());
												e.commit();
											}

										} catch (IllegalStateException e) {
											e.printStackTrace();
										}catch (IllegalArgumentException e) {
											e.printStackTrace();
										} catch (UnsupportedOperationException e) {
											e.printStackTrace();
										}
									}


									@Override
									public void onNothingSelected(
											AdapterView<?> parent) {

									}

								});

						setEquilizer();

					}

					dialog.show();

				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (NoClassDefFoundError e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Enables the equalizer, reads the band count and the band level range, attaches this
			// activity as listener to at most MAX_SLIDERS sliders, then sets their positions from
			// the current levels.
			public void setEquilizer() {
				if (eq != null) {
					eq.setEnabled(true);

					short numBands = eq.getNumberOfBands();

					num_sliders = numBands;
					short[] freq_range = eq.getBandLevelRange();

					min_level = freq_range[0];
					max_level = freq_range[1];

					// Bands
					for (int i = 0; (i < numBands) && (i < MAX_SLIDERS); i++) {

						eq.getBandFreqRange((short) i);

						sliders[i]
								.setOnSeekBarChangeListener(PlayerActivities.this);
					}
					updateUI();
				}
			}

			private void updateUI() {
				updateSliders();
			}

			// Converts each band's current level to a 0 to 100 slider position, the inverse of
			// onProgressChanged.
			public void updateSliders() {

				try {
					if (equilizerstate.size() > 0) {
						equilizerstate.clear();

					}
					// For example with a level range of -1500 to 1500, a level of 0 gives 0 * 100
					// / 3000 + 50 = 50, the middle, and 1500 gives 1500 * 100 / 3000 + 50 = 100.
					for (int h = 0; h < num_sliders; h++) {
						short level = 0;

						if (eq != null) {
							level = eq.getBandLevel((short) h);
						}

						// Offset level to between 0-100 (for the seekbars below)
						int level100 = level * 100 / (max_level - min_level) + 50;

						sliders[h].setProgress(level100);

					}
				}catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}catch (ArrayIndexOutOfBoundsException e) {

				}
			}

		});

		songlistbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (musicSrv != null) {
					Intent songListeIn = new Intent(getApplicationContext(),
							SongListShow.class);
					startActivityForResult(songListeIn, 100);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}
		});

		repaetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Repeat and shuffle are kept mutually exclusive: turning either one on turns the
				// other off and resets its icon.
				if (isRepeat) {
					isRepeat = false;
					ToastHelper.showSuccessToast(PlayerActivities.this, "Repeat is OFF");
					repaetBtn.setImageResource(R.drawable.repeat);
				} else {
					// make repeat to true
					isRepeat = true;
					ToastHelper.showSuccessToast(PlayerActivities.this, "Repeat is ON");
					// make shuffle to false
					isShuffle = false;
					repaetBtn.setImageResource(R.drawable.repeat_onclick);
					shuffleBtn.setImageResource(R.drawable.shuffle);
				}
				syncShuffle();
			}
		});

		// Shuffle Button
		// Adding Listener
		shuffleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same toggle as repeat, with the roles swapped; both end by bringing the
				// service's shuffle flag in line with isShuffle.
				if (isShuffle) {
					isShuffle = false;
					ToastHelper.showSuccessToast(PlayerActivities.this, "Shuffle is OFF");
					shuffleBtn.setImageResource(R.drawable.shuffle);
				} else {
					// make shuffle to true
					isShuffle = true;
					ToastHelper.showSuccessToast(PlayerActivities.this, "Shuffle is ON");
					// make repeat to false
					isRepeat = false;
					shuffleBtn.setImageResource(R.drawable.shuffle_onclick);
					repaetBtn.setImageResource(R.drawable.repeat);
				}
				syncShuffle();
			}
		});

		playbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				try {
					// Toggles between pause and resume on the service's player and swaps the icon
					// to match; a null service reaches the catch block.
					if (musicSrv.getPlayer() != null) {
						if (musicSrv.isPng()) {
							musicSrv.pausePlayer();

							playbtn.setImageResource(R.drawable.play);
						} else {
							musicSrv.getPlayer().start();

							playbtn.setImageResource(R.drawable.pause);
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		});

		previousbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// The state is recorded before playPrev, which starts the new song; 100 ms
					// later it is paused again if nothing was playing before, so changing track
					// keeps the paused state.
					if (musicSrv.isPng()) {
						playstatus = true;
					} else {
						playstatus = false;
					}
					musicSrv.playPrev();
					setImageAsBackground(musicSrv.getSongIndex());
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!playstatus) {
								musicSrv.pausePlayer();
								playbtn.setImageResource(R.drawable.play);
							}
						}
					}, 100);
				} catch (NoClassDefFoundError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Here for next button
		nextbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					if (musicSrv.isPng()) {
						playstatus = true;
					} else {
						playstatus = false;
					}
					// Same approach as the previous button, with a 50 ms delay before the
					// conditional pause.
					musicSrv.playNext();
					setImageAsBackground(musicSrv.getSongIndex());
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!playstatus) {
								musicSrv.pausePlayer();
								playbtn.setImageResource(R.drawable.play);
							}
						}
					}, 50);

				} catch (IllegalStateException e) {
					e.printStackTrace();
				}

				catch (NoClassDefFoundError e) {
					e.printStackTrace();
				}

				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Keeps the service's shuffle flag, which its playNext reads, in step with isShuffle.
	private void syncShuffle() {
		if (musicSrv != null && musicSrv.shuffle != isShuffle)
			musicSrv.setShuffle();
	}

	/**
	 * Starts the repeating timer below; onStartTrackingTouch stops it and onStopTrackingTouch
	 * starts it again.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Updates the duration labels and the progress bar, repeating every 100 ms
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		// Reads duration and position from the service each time; any exception ends the loop,
		// because the repost is skipped until updateProgressBar is called again.
		public void run() {
			long totalDuration;
			long currentDuration;

			try {
				totalDuration = musicSrv.getDur();
				currentDuration = musicSrv.getPosn();

				// Displaying Total Duration time
				songTotalDurationLabel.setText(utils.milliSecondsToTimer(totalDuration));
				// Displaying time completed playing
				songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration));

				// Updating progress bar
				int progress = utils.getProgressPercentage(currentDuration, totalDuration);

				// The percentage is computed by utils from the position and the duration, so the
				// progress bar works on a fixed 0 to 100 scale.
				songProgressBar.setProgress(progress);
				// Running this again after 100 milliseconds
				mHandler.postDelayed(this, 100);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Maps an equalizer slider's progress (0-100) to a band level
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
			// Only equalizer sliders match the search loop; the song progress bar also calls this,
			// but finds no match and changes nothing.
			try {
				if (eq != null) {
					// With a range of -1500 to 1500 and progress 50, range is 3000 * 50 / 100 =
					// 1500 and the band level set is -1500 + 1500 = 0, the inverse of
					// updateSliders.
					short range = (short) ((max_level - min_level) * progress / 100);
					for (int i = 0; i < num_sliders; i++) {
						if (sliders[i] == seekBar) {
							eq.setBandLevel((short) i,
									(short) (min_level + range));
							break;
						}
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
	}

	/**
	 * When user starts moving the progress handler
	 * */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);

	}

	/**
	 * When user stops moving the progress hanlder
	 * */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			// Equalizer sliders also call this, so releasing one restarts the progress timer
			// without seeking.
			mHandler.removeCallbacks(mUpdateTimeTask);
			int totalDuration = musicSrv.getDur();
			// Converts the 0 to 100 progress back into a position in milliseconds of the current
			// song's duration.
			int currentPosition = utils.progressToTimer(seekBar.getProgress(),
					totalDuration);

			// forward or backward to certain seconds; equalizer band sliders share this listener
			if (seekBar == songProgressBar)
				musicSrv.getPlayer().seekTo(currentPosition);

			// update timer progress again
			updateProgressBar();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// animation
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

		// SongListShow answers with result code 100 and a "songIndex" extra; only the album art is
		// refreshed here.
		if (resultCode == 100) {
			currentSongIndex = data.getExtras().getInt("songIndex");
			setImageAsBackground(currentSongIndex);
		}
	}

	public void setImageAsBackground(int songIndex) {

		try {
			// Reads the embedded picture from the song file and shows it both as the blurred-style
			// background and as the front image.
			metaRetriver.setDataSource(songsList.get(songIndex).getPath());
			art = metaRetriver.getEmbeddedPicture();
			Bitmap songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
			BitmapDrawable icn = new BitmapDrawable(getResources(), songImage);
			// setting images on background and front
			backimage.setBackgroundDrawable(icn);
			front_topimg.setImageBitmap(songImage);
			front_topimg.setBackgroundResource(0);

		} catch (OutOfMemoryError | NoSuchMethodError | Exception e) {

			// Reached when the song has no embedded art, the bytes don't decode, the index is out
			// of range or memory runs out; both views fall back to the default background
			// drawable.
			backimage.setBackgroundDrawable(null);
			front_topimg.setImageBitmap(null);
			backimage.setBackgroundResource(R.drawable.background1);
			front_topimg.setBackgroundResource(R.drawable.background1);

		}

	}

	/**
	 * Method on back key pressed
	 **/
	@Override
	public void onBackPressed() {

		try {
			// When nothing is playing, the service is stopped and the activity finishes after
			// trying to show an interstitial; otherwise, including when the service is not bound
			// yet, the task is moved to the back so music keeps playing.
			if (musicSrv != null && !musicSrv.isPng()) {
				stopService(playIntent);
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					Log.d("TAG", "The interstitial wasn't loaded yet.");
				}
				super.onBackPressed();
			} else {
				moveTaskToBack(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binding happens once per activity instance, 500 ms after the first onStart; startService
		// as well as bindService keeps the service running after the activity unbinds until
		// stopService.
		if (playIntent == null) {
			Handler handle = new Handler();
			handle.postDelayed(new Runnable() {
				@Override
				public void run() {
					playIntent = new Intent(PlayerActivities.this, ServiceMusic.class);
					bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
					startService(playIntent);
				}
			}, 500);
		}
	}

	@Override
	public int getCurrentPosition() {
		// Reports the position only while bound and playing, so a paused song reads as 0.
		if (musicSrv != null && musicBound && musicSrv.isPng()) {
			return musicSrv.getPosn();
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if (musicSrv != null && musicBound && musicSrv.isPng()) {
			return musicSrv.getDur();
		}
		return 0;

	}

	@Override
	public int getBufferPercentage() {
		// Buffering isn't tracked and no session id is given, so both report 0.
		return 0;
	}

	@Override
	public boolean isPlaying() {
		if (musicSrv != null && musicBound) {
			return musicSrv.isPng();
		}
		return false;
	}

	@Override
	public void pause() {
		// pause, seekTo and start forward straight to the service without a null check.
		playbackPaused = true;
		musicSrv.pausePlayer();
	}

	@Override
	public void seekTo(int pos) {
		musicSrv.seek(pos);
	}

	@Override
	public void start() {
		musicSrv.go();
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// paused is set in onPause and cleared here; within this class it is not read anywhere
		// else.
		if (paused) {
			paused = false;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {

		// The song index is saved before unbinding so the next onServiceConnected can resume from
		// it.
		if (playIntent != null) {
			if (musicSrv != null) {
				// Store song position in Preference file
				SharedPreferences pref = getSharedPreferences("position", MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putInt("song_position", musicSrv.getSongIndex());
				edit.commit(); // commit changes
			}
			// Unbinding first and then calling stopService is what lets the started service
			// actually stop.
			unbindService(musicConnection);
			stopService(playIntent);
			musicSrv = null;
		}
		try {
			// The metadata retriever and the equalizer hold native resources and are released
			// here.
			metaRetriver.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (eq != null)
			eq.release();
		super.onDestroy();
	}

	// To get the songlist
	public void gettingSonglist() {

		// Each song's fav flag and title come from the SongsHandler playlist; an empty or failing
		// load shows a toast and finishes the activity.
		songManager = new SongsHandler(this);

		songProgressBar.setOnSeekBarChangeListener(this);

		try {

			songsList = songManager.getPlayList();


			// Sorting by title, then stamping each song with its position, fixes the index that
			// the service and the song list use.
			Collections.sort(songsList,new Comparator<Song>() {
				@Override
				public int compare(Song lhs, Song rhs) {
					return lhs.getTitle().compareTo(rhs.getTitle());
				}
			});
			// ServiceMusic reads each song's index in this order from the song itself
			for (int i = 0; i < songsList.size(); i++)
				songsList.get(i).setDefaultSongPosition(i);

			// finish only schedules closing, so the rest of this method still runs on an empty
			// list.
			if (songsList.size() == 0) {
				ToastHelper.showSuccessToast(PlayerActivities.this,
						"Please make sure there are songs in your device");
				PlayerActivities.this.finish();
			}

			// Only the first call in the process collects favourites and sets the flag, so later
			// activity instances reuse listfav_song.
			if (songsList != null && songsList.size() > 0 && flagfavloading == 0) {

				for (int h = 0; h < songsList.size(); h++) {

						if (songsList.get(h).getFav()) {
							listfav_song.add(songsList.get(h));

					}
				}
				flagfavloading = 1;
			}

			if (songsList == null || songsList.size() == 0) {
				finish();
			}

		} catch (SQLiteDiskIOException e) {
			ToastHelper.showSuccessToast(PlayerActivities.this,
					"Please make sure there are songs in your device");
			PlayerActivities.this.finish();
			e.printStackTrace();
		} catch (Exception e) {
			ToastHelper.showSuccessToast(PlayerActivities.this,
					"Please make sure there are songs in your device");
			PlayerActivities.this.finish();
			e.printStackTrace();
		}

		// Kept in title order like songsList, whether it was just filled or reused.
		Collections.sort(listfav_song,new Comparator<Song>() {
			@Override
			public int compare(Song lhs, Song rhs) {
				return lhs.getTitle().compareTo(rhs.getTitle());

			}
		});

		// Created here, after the list is loaded and before the service connects, because
		// setImageAsBackground needs it.
		metaRetriver = new MediaMetadataRetriever();

		// Path of a song file the activity was opened with, if any
		path = getIntent().getStringExtra("path");

		// Find the song whose file name matches the file name in the path
		if (path != null && songsList != null) {
			// Only the file name, the text after the last slash, is compared.
			String[] strPath = path.split("/");
			String songAbsoluteUrl = strPath[strPath.length - 1];
			// If no name matches, currentSongIndex stays -1 and the saved song is loaded instead.
			currentSongIndex = -1;
			for (int i = 0; i < songsList.size(); i++) {
				String[] strp = songsList.get(i).getPath().split("/");
				// Square brackets in the song's own file name are replaced by %5B and %5D so they
				// compare equal to a bracket-encoded name in the launch path, e.g. a song file
				// named "Hit[1].mp3" matches a path ending "Hit%5B1%5D.mp3".
				strp[strp.length - 1] = strp[strp.length - 1].replaceAll("\\[",
						"%5B");
				strp[strp.length - 1] = strp[strp.length - 1].replaceAll("\\]",
						"%5D");
				Log.d("strp ", i + "= " + strp[strp.length - 1]);
				// The comparison trims the launch name and ignores case, and the first matching
				// song in title order wins.
				if (songAbsoluteUrl.trim().equalsIgnoreCase(
						strp[strp.length - 1])) {
					currentSongIndex = i;
					Log.d("currentSongIndex ", String.valueOf(i));
					break;
				}
			}
		}
		// Safety check
		if (songsList == null || songsList.size() == 0) {
			ToastHelper.showSuccessToast(PlayerActivities.this,
					"Please make sure there are songs in your device");
			PlayerActivities.this.finish();
		}
	}

	/**
	 * Required by the implemented interfaces; no checked-change or click behaviour is handled
	 * through this activity itself.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {

	}

}
