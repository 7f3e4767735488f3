package com.events;

/**
 * Posted when a login result asks for a password change; as a {@link ShouldChangePasswordEvent}
 * it reaches the main screen's subscriber.
 */
public class PasswordChangeRequiredEvent extends ShouldChangePasswordEvent {
}
