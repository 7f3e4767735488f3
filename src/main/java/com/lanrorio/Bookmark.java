/*
 * Holds a saved playback offset in seconds, readable under two getter names.
 */
package com.lanrorio;

import java.io.Serializable;

public class Bookmark implements Serializable {
    private int seconds;

    public int getSeconds() {
        return seconds;
    }

    public int getPosition() {
        return getSeconds();
    }
}
