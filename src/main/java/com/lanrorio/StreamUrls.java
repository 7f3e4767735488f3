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
}
