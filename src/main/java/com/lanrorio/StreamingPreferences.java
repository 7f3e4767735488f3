/*
 * Keeps streaming, download, subtitle and audio settings; only the two language strings have
 * accessors.
 */
package com.lanrorio;

import java.io.Serializable;

public class StreamingPreferences implements Serializable {

    private String streamingQuality;
    private String downloadQuality;
    private boolean notifyWhenUsingMobileData;
    private boolean downloadOnWifiOnly;
    private String subtitlesLanguage;
    private String audioLanguage;
    private boolean wifiOnly;

    public String getAudioLanguage() {
        return audioLanguage;
    }

    /**
     * Reads the subtitlesLanguage field, the same one that setSubtitlesLanguage writes.
     */
    public String getSubtitleLanguage() {
        return subtitlesLanguage;
    }

    public void setAudioLanguage(String audioLanguage) {
        this.audioLanguage = audioLanguage;
    }

    public void setSubtitlesLanguage(String subtitlesLanguage) {
        this.subtitlesLanguage = subtitlesLanguage;
    }

}
