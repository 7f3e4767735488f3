/*
 * Connects the fifteen view fields of a ChannelChangePreviewToastView to views found by id inside
 * a source view, and later disconnects them. The constructor fills every field at once, so the
 * layout passed as source must contain all fifteen ids, each with a matching view type. unbind
 * then clears the same fields and the stored target, and it can run only once per binding.
 */
package com.obrora;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class ChannelChangePreviewToastView_ViewBinding implements Unbinder {
  /**
   * Holds the bound view until unbind runs and is null afterwards, which is how a repeated unbind
   * is detected.
   */
  private ChannelChangePreviewToastView target;

  public ChannelChangePreviewToastView_ViewBinding(ChannelChangePreviewToastView target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or if the view found is not of the given
    // class. The quoted field name is used only in that error message.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.arrowDown = Utils.findRequiredViewAsType(source, R.id.arrow_down, "field 'arrowDown'", ImageView.class);
    target.arrowUp = Utils.findRequiredViewAsType(source, R.id.arrow_up, "field 'arrowUp'", ImageView.class);
    target.channelNum = Utils.findRequiredViewAsType(source, R.id.lblChannelNum, "field 'channelNum'", TextView.class);
    // The container is typed as ViewGroup, so any ViewGroup subclass in the layout satisfies this
    // lookup.
    target.layoutOneChannel = Utils.findRequiredViewAsType(source, R.id.layoutOneChannel, "field 'layoutOneChannel'", ViewGroup.class);
    target.channelsRecyclerView = Utils.findRequiredViewAsType(source, R.id.channelsRecyclerView, "field 'channelsRecyclerView'", RecyclerView.class);
    target.layoutTitleNow = Utils.findRequiredViewAsType(source, R.id.layoutTitleNow, "field 'layoutTitleNow'", TextView.class);
    target.layoutTitleNext = Utils.findRequiredViewAsType(source, R.id.layoutTitleNext, "field 'layoutTitleNext'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.textTimes = Utils.findRequiredViewAsType(source, R.id.textTimes, "field 'textTimes'", TextView.class);
    target.textNext = Utils.findRequiredViewAsType(source, R.id.textNext, "field 'textNext'", TextView.class);
    target.layoutNow = Utils.findRequiredViewAsType(source, R.id.layoutNow, "field 'layoutNow'", LinearLayout.class);
    target.layoutNext = Utils.findRequiredViewAsType(source, R.id.layoutNext, "field 'layoutNext'", LinearLayout.class);
    target.textTimesNext = Utils.findRequiredViewAsType(source, R.id.textTimesNext, "field 'textTimesNext'", TextView.class);
    target.toastLayoutRootFocus = Utils.findRequiredViewAsType(source, R.id.toast_layout_root_focus, "field 'toastLayoutRootFocus'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ChannelChangePreviewToastView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so a second call fails at the null check
    // above instead of silently re-clearing fields that are already null.
    this.target = null;

    // Dropping every view reference means the target no longer holds the inflated hierarchy, and
    // reading any of these fields after unbind yields null.
    target.image = null;
    target.arrowDown = null;
    target.arrowUp = null;
    target.channelNum = null;
    target.layoutOneChannel = null;
    target.channelsRecyclerView = null;
    target.layoutTitleNow = null;
    target.layoutTitleNext = null;
    target.text = null;
    target.textTimes = null;
    target.textNext = null;
    target.layoutNow = null;
    target.layoutNext = null;
    target.textTimesNext = null;
    target.toastLayoutRootFocus = null;
  }
}
