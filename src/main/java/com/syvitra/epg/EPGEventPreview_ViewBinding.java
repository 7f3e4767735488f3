/*
 * Sets the preview's four view fields by looking each id up in the source view, and clears them
 * again on unbind. unbind works once: it drops the target first, so a second call throws
 * IllegalStateException.
 */
package com.syvitra.epg;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class EPGEventPreview_ViewBinding implements Unbinder {
  private EPGEventPreview target;

  public EPGEventPreview_ViewBinding(EPGEventPreview target, View source) {
    this.target = target;

    // Each lookup must find a view of the given type, and the quoted field name goes into the
    // error raised when it doesn't.
    target.eventPosterImage = Utils.findRequiredViewAsType(source, R.id.eventPosterImage, "field 'eventPosterImage'", AppCompatImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionText'", TextView.class);
  }

  @Override
  public void unbind() {
    EPGEventPreview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventPosterImage = null;
    target.titleText = null;
    target.timeText = null;
    target.descriptionText = null;
  }
}
