package com.events;

/**
 * Posted on Back while the player's controls are visible; the player hides its controls.
 */
public class ClosePlayerEvent {
}
