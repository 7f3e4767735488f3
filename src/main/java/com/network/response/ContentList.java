/*
 * Wraps a list of ScheduleItem; getContent returns the stored reference, or null when it was never
 * filled.
 */
package com.network.response;

import com.app.model.ScheduleItem;

import java.io.Serializable;
import java.util.List;

public class ContentList implements Serializable {

    private List<ScheduleItem> content;

    public ContentList() {
    }

    public List<ScheduleItem> getContent() {
        return this.content;
    }

}
