/*
 * Converts between milliseconds, seconds, clock strings and UTC timestamps used for program
 * timing.
 */
package com.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

	/**
	 * Formats duration into seconds, i.e. 1000 ms => 1 sec
	 * 
	 * @param millis
	 *            time in milliseconds
	 * @return time in whole seconds
	 */
	public static int millisToSeconds(int millis) {
		// Integer division truncates toward zero: 1999 gives 1 and -1500 gives -1.
		return millis / 1000;
	}

	public static String formatIsoTimestamp(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		// No zone suffix or milliseconds are written, and the time is formatted in UTC; for
		// example, 0 gives "1970-01-01T00:00:00".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(calendar.getTime());
	}

	public static int parseDurationSeconds(String time) {
		String arr[] = time.split(":");
		String h = arr[0];
		String m = arr[1];
		String s = arr.length == 3 ? arr[2] : "00";
		// "01:30" gives (1*60+30)*60+0 = 5400 and "01:30:15" gives 5415. Input without a colon
		// throws ArrayIndexOutOfBoundsException, and non-digit parts throw NumberFormatException.
		return (int) (((Integer.parseInt(h) * 60) + Integer.parseInt(m)) * 60 + Integer.parseInt(s));
	}

	/**
	 * Formats duration of program
	 */
	public static String formatDuration(String duration) {
		// Parses the ISO instant and prints its hour and minute in the default time zone as
		// "HH:mm".
		return String.format(Locale.US, "%02d:%02d",
				new org.joda.time.DateTime(org.joda.time.Instant.parse(duration).getMillis()).getHourOfDay(),
				new org.joda.time.DateTime(org.joda.time.Instant.parse(duration).getMillis()).getMinuteOfHour());
	}

	public static int getElapsedSeconds(String programStart) {
		int programStartSeconds = parseDurationSeconds(programStart);
		//current time since midnight in seconds
		String currentTime = DateFormatter.formatDate(new org.joda.time.DateTime().getMillis(), "HH:mm");
		int currentSeconds = parseDurationSeconds(currentTime);
		// Both values count seconds since midnight, so a start later in the day than now gives a
		// negative result.
		return currentSeconds - programStartSeconds;
	}
}
