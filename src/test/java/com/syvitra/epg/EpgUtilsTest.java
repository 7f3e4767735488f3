package com.syvitra.epg;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;

/**
 * The guide's cell and time-bar labels: a 24-hour local clock, and durations as ISO periods.
 */
public class EpgUtilsTest {

    private final DateTimeZone zone = DateTimeZone.getDefault();

    @After
    public void restoreZone() {
        DateTimeZone.setDefault(zone);
    }

    @Test
    public void timesShowOnATwentyFourHourLocalClock() {
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/Madrid"));
        assertEquals("13:05", EpgUtils.formatTime(1625137500000L)); // 11:05 UTC
        assertEquals("00:00", EpgUtils.formatTime(1625090400000L)); // 22:00 UTC the day before
    }

    @Test
    public void durationsShowAsIsoPeriods() {
        assertEquals("PT1H30M", EpgUtils.formatDuration(90 * 60000L));
        assertEquals("PT0S", EpgUtils.formatDuration(0));
    }
}
