package com.events;

/**
 * Asks the main screen to open the change-password screen.
 */
public class ShouldChangePasswordEvent {
}
