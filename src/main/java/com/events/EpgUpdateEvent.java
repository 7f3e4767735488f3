package com.events;

/**
 * Posted when the program guide or the player takes the screen; the main screen hides its menu.
 */
public class EpgUpdateEvent {
}
