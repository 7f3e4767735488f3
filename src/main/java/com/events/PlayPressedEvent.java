package com.events;

/**
 * Posted when playback is started or the controls are used; restarts the mini guide's hide timer.
 */
public class PlayPressedEvent {
}
