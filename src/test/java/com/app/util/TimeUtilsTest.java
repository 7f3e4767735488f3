package com.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

/**
 * The guide's time rules: the window it asks the backend for is written in UTC whatever the
 * device's zone, durations read as "HH:mm[:ss]", and a program time shows as the local "HH:mm".
 */
public class TimeUtilsTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forTimeZone(zone));
    }

    private static void useZone(String id) {
        TimeZone.setDefault(TimeZone.getTimeZone(id));
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forID(id));
    }

    @Test
    public void isoTimestampsAreWrittenInUtcWhateverTheDevicesZone() {
        useZone("Europe/Madrid");
        assertEquals("1970-01-01T00:00:00", TimeUtils.formatIsoTimestamp(0));
        assertEquals("2021-07-01T22:30:05", TimeUtils.formatIsoTimestamp(1625178605000L));
    }

    @Test
    public void durationsReadHoursMinutesAndOptionalSeconds() {
        assertEquals(3723, TimeUtils.parseDurationSeconds("01:02:03"));
        assertEquals(3720, TimeUtils.parseDurationSeconds("01:02"));
        assertEquals(1, TimeUtils.millisToSeconds(1999));
    }

    @Test
    public void aProgramTimeShowsAsTheLocalHourAndMinute() {
        useZone("Europe/Madrid");
        assertEquals("07:06", TimeUtils.formatDuration("2021-07-01T05:06:07Z"));
        assertEquals("07:06", TimeUtils.formatDuration("2021-07-01T07:06:07+02:00"));
    }
}
