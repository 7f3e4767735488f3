/*
 * Serializable schedule slot with an id, start and end time strings, a details URL and a
 * ContentRef to its channel. All fields are exposed through getters only, and this class never
 * sets them.
 */
package com.app.model;

import java.io.Serializable;

public class ScheduleSlot  implements Serializable {

    private int id;
    private String startTime;
    private String endTime;
    private ContentRef channel;
    private String detailsUrl;

    public ContentRef getChannel() {
        return channel;
    }

    public String getDetailsUrl() {
        return detailsUrl;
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
}
