package com.lanrorio;

import java.io.Serializable;

/**
 * computeAppVideoType treats an empty contentUrl as absent, but counts hlsUrl whenever it is
 * non-null.
 */
public class StreamUrls implements Serializable {

    private String contentUrl;

    private String hlsUrl;

    public String getContentUrl() {
        return contentUrl;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    /** The stream played on demand (VOD or catch-up): the content URL. */
    public String getPlaybackUrl() {
        return getContentUrl();
    }

    public void setPlaybackUrl(String playbackUrl) {
        setContentUrl(playbackUrl);
    }

    public String getUrl() {
        return getContentUrl();
    }

    /** The live stream: the HLS URL. */
    public String getLiveUrl() {
        return getHlsUrl();
    }
}
