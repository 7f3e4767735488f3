/*
 * Extends MediaItem with a channel's list of schedule items and a Hashtable index of those items
 * by id. setChannelSchedules stores the list and adds each item to the index under its getId
 * value, so a later lookup by id goes through getIndexedEvents. The index and the chunk list are
 * returned by reference, so callers share and can change them.
 */
package com.app.model;

import com.lanrorio.ContentElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class ProgramGuide extends MediaItem implements Serializable {
    private List<ScheduleItem> mChannelSchedules;
    private Dictionary<Integer, ScheduleItem> indexedEvents = new Hashtable<>();
    private List<ScheduleItem> eventsListChunks = new ArrayList<>();

    public ProgramGuide(){
        super();
    }

    public List<ScheduleItem> getChannelSchedules(){
        return mChannelSchedules;
    }

    public ContentElement.VisibilityStatus getVisibilityStatus() {
        return getVisibilityDetails();
    }

    public List<ScheduleItem> getEventsListChunks() {
        return eventsListChunks;
    }

    public Dictionary<Integer, ScheduleItem> getIndexedEvents() {
        return indexedEvents;
    }

    public void setChannelSchedules(List<ScheduleItem> channelSchedules) {
        // Index entries are added and never removed: a second call keeps ids from the earlier
        // list, and a repeated id keeps the last item. A null list throws in the loop after
        // mChannelSchedules has already been replaced.
        mChannelSchedules = channelSchedules;

        for (ScheduleItem schedule : channelSchedules) {
            indexedEvents.put(schedule.getId(), schedule);
        }
    }
}
