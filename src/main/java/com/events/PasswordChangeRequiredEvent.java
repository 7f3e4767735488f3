package com.events;

/**
 * Posted when a login result asks for a password change.
 */
public class PasswordChangeRequiredEvent {
}
