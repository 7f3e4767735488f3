/*
 * Callbacks for a playback controller: track and stream setting, play and pause, seeking, progress
 * and buffer reports, and selecting or showing a guide event.
 */
package com.syvitra.epg;

import com.app.model.MediaItem;
import com.app.model.ProgramGuide;
import com.app.model.ScheduleItem;

public interface PlaybackListener {
  void setTrack(MediaItem media);

  void pause();

  void play();

  void selectItem(int rowIndex, int itemIndex, ScheduleItem item);

  void updateProgress(long position, long total);

  void seekTo(long offset);

  void setBufferPosition(long position);

  void setStream(MediaItem media);

  void showEvent(ScheduleItem item, ProgramGuide channel);
}
