package com.lanrorio.epg;

/**
 * A program guide event as the guide's item listeners see it: whether it is on air now and its
 * catch-up URL. ScheduleItem is the event type that implements it.
 */
public interface EventData {

    boolean isOnAir();

    String getCuTvUrl();
}
