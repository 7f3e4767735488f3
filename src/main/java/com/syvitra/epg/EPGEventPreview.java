/*
 * A guide preview view that inflates its own layout when constructed and binds its four child
 * views through ButterKnife. setData then shows one schedule item: the poster only for a non-empty
 * image URL, requested at 400 by 225, plus the title, an HH:mm start-to-end range and the
 * description.
 */
package com.syvitra.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.model.ScheduleItem;
import com.app.util.ImageLoader;
import com.elviren.tv.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EPGEventPreview extends LinearLayout {
  @BindView(R.id.eventPosterImage) AppCompatImageView eventPosterImage;
  @BindView(R.id.titleText) TextView titleText;
  @BindView(R.id.timeText) TextView timeText;
  @BindView(R.id.descriptionText) TextView descriptionText;
  private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

  public EPGEventPreview(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }


  public void initView() {
    // Inflation must come first, since binding looks the ids up among the children it adds to this
    // view.
    inflate(getContext(), R.layout.epg_event_preview_view, this);
    ButterKnife.bind(this);
  }

  public AppCompatImageView getEventPosterImage() {
    return eventPosterImage;
  }

  public void setData(ScheduleItem event) {
    String eventPosterUrl = event.getImageUrl();
    if (eventPosterUrl != null && !eventPosterUrl.isEmpty()) {
      eventPosterImage.setVisibility(VISIBLE);
      ImageLoader.loadImage(eventPosterUrl, 400, 225).into(eventPosterImage);
    } else {
      // INVISIBLE rather than GONE keeps the poster's space, so the text does not shift between
      // events with and without an image.
      eventPosterImage.setVisibility(INVISIBLE);
    }
    titleText.setText(event.getTitle());
    // Both ends use the shared HH:mm pattern in the default time zone, e.g. 20:00 and 21:30 give
    // "20:00 - 21:30".
    timeText.setText(timeFormat.format(new Date(event.getStartMillis())) + " - " + timeFormat.format(new Date(event.getEndMillis())));
    descriptionText.setText(event.getDescription());
  }
}
