/*
 * Partial seconds are dropped and minutes are not capped: 65999 ms gives 01:05, and 6,000,000 ms
 * gives 100:00.
 */
package com.valnerex.fabaov2.utils;

/**
 * Formats player times.
 */
public class FormatUtil {

	/** Milliseconds as mm:ss, for example 65000 as 01:05. */
	public static String formatTime(int milliseconds) {
		int seconds = milliseconds / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
