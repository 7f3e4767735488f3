package com.events;

/**
 * Posted by the channel screen to bring back the navigation drawer.
 */
public class HideChromeEvent {
}
