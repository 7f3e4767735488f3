/*
 * Holds one mutable, public static quality parameter string shared by every caller.
 */
package com.player;

public class PlaybackQualityConfig {
    public static String qualityParams = "q0=409; q1=1240";
}
