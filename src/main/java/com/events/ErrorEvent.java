package com.events;

/**
 * Posted by the video view when a stream request fails with an HTTP status code.
 */
public class ErrorEvent {

    private final int statusCode;

    public ErrorEvent(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
