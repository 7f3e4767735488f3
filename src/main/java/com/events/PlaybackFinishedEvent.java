package com.events;

/**
 * Posted by the video view when the content has played to its end.
 */
public class PlaybackFinishedEvent {
}
