/*
 * Describes one playback action for a video at a given position, with the device id taken from
 * Preferences at construction.
 */
package com.network.model;

import com.app.util.Preferences;

import java.io.Serializable;

public class PlaybackEvent implements Serializable {

    private PlaybackAction eventType;
    private int position;
    private int videoId;
    private String deviceUuid;
    private VideoType videoType;

    /**
     * The argument order puts videoId before position, while the fields are declared the other way
     * round.
     */
    public PlaybackEvent(PlaybackAction action, int videoId, int position, VideoType videoType) {
        this.eventType = action;
        this.position = position;
        this.videoId = videoId;
        this.deviceUuid = Preferences.getDeviceId();
        this.videoType = videoType;
        // A null type defaults to VOD.
        if (videoType == null) {
            this.videoType = VideoType.VOD;
        }
    }

    public enum PlaybackAction {
        PLAYING, STOP, RESUME, START
    }

    public enum VideoType {
        VOD, CHANNEL, CATCHUP
    }
}
