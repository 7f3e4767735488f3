package com.events;

/**
 * Asks the main screen to reselect its menu item and open the navigation drawer.
 */
public class ShowChangeScreenEvent {

    private final int level;

    public ShowChangeScreenEvent(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
