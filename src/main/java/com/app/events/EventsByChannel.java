/*
 * Groups schedule items by an integer channel key. The constructor copies the caller's map entries
 * into its own HashMap, so later puts or removals on the caller's map do not reach it, while the
 * item lists themselves stay shared.
 */
package com.app.events;

import com.app.model.ScheduleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventsByChannel {

    private Map<Integer, List<ScheduleItem>> eventsByChannel = new HashMap<>();

    public EventsByChannel(Map<Integer, ArrayList<ScheduleItem>> eventsByChannel) {
        this.eventsByChannel.putAll(eventsByChannel);
    }

    public Map<Integer, List<ScheduleItem>> getEventsByChannel() {
        return eventsByChannel;
    }
}
