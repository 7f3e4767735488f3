/*
 * Read access to channels and their events by channel index, plus a count and an emptiness check.
 */
package com.syvitra.epg;

import com.app.model.ProgramGuide;
import com.app.model.ScheduleItem;

import java.util.List;

public interface EpgDataSource {
  ProgramGuide getChannel(int index);

  List<ScheduleItem> getEvents(int index);

  int getCount();

  boolean hasData();

  ScheduleItem getEvent(int groupIndex, int eventIndex);
}
