package com.events;

/**
 * Posted when a registration is complete; the main screen restarts from the splash screen.
 */
public class RegistrationCompleteEvent {
}
