package com.exceptions;

/**
 * Thrown by MsisdnFormatter when a phone number cannot be made into a valid msisdn.
 */
public class InvalidNumberException extends Exception {

    public InvalidNumberException() {
        super();
    }
}
