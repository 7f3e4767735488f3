/*
 * Formats an epoch-millisecond timestamp with a SimpleDateFormat pattern, using the default
 * calendar, time zone and locale.
 */
package com.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateFormatter {

    public static String formatDate(long timeInMillis, String pattern) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(cal.getTime());
    }
}
