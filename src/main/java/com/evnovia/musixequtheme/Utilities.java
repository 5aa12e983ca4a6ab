package com.evnovia.musixequtheme;

import java.util.Locale;

/**
 * Time and progress conversions for the player's labels and progress bar.
 */
public class Utilities {

	/** Formats milliseconds as m:ss, or h:mm:ss from one hour on. */
	public String milliSecondsToTimer(long milliseconds) {
		// Integer division drops the rest, so 5999 ms shows as 0:05.
		long seconds = milliseconds / 1000;
		if (seconds >= 3600) {
			// For example 3723000 ms gives 3723 s, which is 1:02:03.
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/** Percentage of the song played, 0 while the duration is unknown. */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		// For example 60000 of 200000 ms gives 30.
		return (int) (currentDuration * 100 / totalDuration);
	}

	/** Position in milliseconds for a progress percentage of the song. */
	public int progressToTimer(int progress, int totalDuration) {
		// Widened to long first so the product cannot overflow int; 50 of 200000 gives 100000.
		return (int) ((long) progress * totalDuration / 100);
	}
}
