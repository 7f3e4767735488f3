package com.events;

/**
 * Posted by the video view when the player reports it is ready.
 */
public class PlaybackStateEvent {
}
