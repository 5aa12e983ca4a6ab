/*
 * Checks where hours start in the timer format and the zero progress given for an unknown
 * duration.
 */
package com.evnovia.musixequtheme;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {

	private final Utilities utils = new Utilities();

	@Test
	public void timerShowsHoursOnlyFromOneHourOn() {
		// 5999 ms truncates to 5 s, and 3599000 ms gives 59:59, the last value shown without
		// hours.
		assertEquals("0:05", utils.milliSecondsToTimer(5999));
		assertEquals("59:59", utils.milliSecondsToTimer(3599000));
		assertEquals("1:02:03", utils.milliSecondsToTimer(3723000));
	}

	@Test
	public void progressIsZeroWhileTheDurationIsUnknown() {
		assertEquals(0, utils.getProgressPercentage(500, 0));
		assertEquals(0, utils.getProgressPercentage(0, -1));
	}
}
