package com.events;

/**
 * A remote-control key press forwarded to the current screen.
 */
public class RemoteKeyEvent {

    private final int keyCode;

    public RemoteKeyEvent(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
