package com.events;

/**
 * Posted by the player when it goes fullscreen.
 */
public class FullscreenEvent {
}
