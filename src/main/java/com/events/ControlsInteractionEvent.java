package com.events;

/**
 * Posted when the user interacts with the player controls or the channel screen.
 */
public class ControlsInteractionEvent {
}
