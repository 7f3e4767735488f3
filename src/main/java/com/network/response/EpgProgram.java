/*
 * One programme-guide entry with its times, catch-up URL, title, channel and rating, plus
 * localized titles and descriptions keyed by string.
 */
package com.network.response;

import java.io.Serializable;
import java.util.Map;

public class EpgProgram implements Serializable {

    private int id;
    /**
     * The start and end times stay raw strings with no parsing here, and the titles and
     * descriptions maps have no getters.
     */
    private String startTime;
    private String endTime;
    private String cuTvUrl;
    private String title;
    private String description;
    private int channelId;
    private String tvParentalRating;
    private Map<String, String> titles;
    private Map<String, String> descriptions;

    public int getChannelId() {
        return channelId;
    }

    public String getCuTvUrl() {
        return cuTvUrl;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

}
