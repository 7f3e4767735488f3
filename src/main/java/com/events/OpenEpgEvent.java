package com.events;

/**
 * Asks the channel screen to show the player with its controls.
 */
public class OpenEpgEvent {
}
