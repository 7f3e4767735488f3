/*
 * Keeps the loaded channels and a list of event lists aligned by index, so channel i's events are
 * eventLists[i]. updateData builds both lists from a map on the first load and afterwards only
 * refills the event lists of channels already loaded. With the item_all filter, reads use these
 * lists. Any other filter id switches getChannel, getEvents, getCount and getEvent to
 * filteredChannels and each channel's own schedule, and setFilter replaces filteredChannels with a
 * new empty list on every change.
 */
package com.syvitra.epg;

import com.google.common.collect.Lists;
import com.app.model.ProgramGuide;
import com.app.model.ScheduleItem;
import com.elviren.tv.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EpgGroupedDataSource implements EpgDataSource {
  private int filterId = R.id.item_all;

  private List<ProgramGuide> channels = Lists.newArrayList();

  private List<ProgramGuide> filteredChannels = new ArrayList<>();

  private List<List<ScheduleItem>> eventLists = Lists.newArrayList();

  private int itemCount = 0;

  public EpgGroupedDataSource(Map<ProgramGuide, List<ScheduleItem>> data) {
    new LinkedHashMap<>();
    updateData(data);
  }

  @Override
  public ProgramGuide getChannel(int index) {
    if (filterId != R.id.item_all)  {
      return filteredChannels.get(index);
    } else {
      // With no channels this returns null, and an index past the end is clamped to the last
      // channel, e.g. index 12 of 10 channels returns channel 9.
      if(channels.size() == 0){
        return null;
      }
      if (index >= channels.size()){
        index = channels.size() - 1;
      }
      return channels.get(index);
    }
  }

  @Override
  public List<ScheduleItem> getEvents(int index) {
    if (filterId != R.id.item_all)  {
      return filteredChannels.get(index).getChannelSchedules();
    } else {
      return eventLists.get(index);
    }
  }

  @Override
  public int getCount() {
    // Unfiltered count is itemCount, which stays channels.size() after a partial
    // updateData.
    return filterId != R.id.item_all ? filteredChannels.size() : itemCount;
  }

  @Override
  public boolean hasData() {
    // Looks only at the unfiltered channels, whatever filter is set.
    return !channels.isEmpty();
  }

  @Override
  public ScheduleItem getEvent(int groupIndex, int eventIndex) {
    if (filterId != R.id.item_all) {
      return (ScheduleItem) filteredChannels.get(groupIndex).getChannelSchedules().get(eventIndex);
    } else {
      return eventLists.get(groupIndex).get(eventIndex);
    }
  }

  public List<ProgramGuide> getChannels() {
    return channels;
  }

  public List<List<ScheduleItem>> getEvents() {
    return eventLists;
  }


  public void setChannels(List<ProgramGuide> channels) {
    this.channels = channels;
    // eventLists is left as it was, so the caller keeps it index-aligned with channels through
    // setEvents.
    itemCount = channels.size();
  }

  public void updateData(Map<ProgramGuide, List<ScheduleItem>> data) {
    if (channels == null || channels.size() == 0) {
      // The map's iteration order fixes which channel pairs with which event list.
      channels = Lists.newArrayList(data.keySet());
      eventLists = Lists.newArrayList(data.values());
      itemCount = channels.size();
    } else {
      for (ProgramGuide channel : data.keySet()) {
        List<ScheduleItem> item = data.get(channel);
        // indexOf matches by equals, and a channel not loaded before gives -1, so get then throws
        // IndexOutOfBoundsException.
        int index = channels.indexOf(channel);
        // Refilling in place keeps the same list objects, so lists handed out earlier by getEvents
        // show the new events.
        eventLists.get(index).clear();
        eventLists.get(index).addAll(item);
      }
      // Stays the number of loaded channels, e.g. 10 after updating 3 of 10 channels.
      itemCount = channels.size();
    }
  }

  public void setEvents(List<List<ScheduleItem>> eventLists) {
    this.eventLists = eventLists;
  }

  public void setFilter(int newFilterId) {
    if (newFilterId != filterId) {
      filterId = newFilterId;
      if(filterId == R.id.item_all) {
        filteredChannels = new ArrayList<>();
      } else {
        filteredChannels = new ArrayList<>();
      }
    }
  }
}
