/*
 * Looks up ten views of a ChannelsFragment in the given source view and stores them in that
 * fragment's fields when constructed. Unbind later nulls the same ten fields and drops the target
 * reference. Every lookup is required, so a layout that lacks one of these ids, or has a view of
 * another type there, fails during construction instead of leaving a null field. The object can
 * unbind only once.
 */
package com.view.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvitra.epg.EPGEventPreview;
import com.elviren.tv.R;

public class ChannelsFragment_ViewBinding implements Unbinder {
  private ChannelsFragment target;

  public ChannelsFragment_ViewBinding(ChannelsFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_channels, "field 'progressBar'", ProgressBar.class);
    target.videoPlayerViewLayout = Utils.findRequiredViewAsType(source, R.id.video_player_view, "field 'videoPlayerViewLayout'", RelativeLayout.class);
    // Plain findRequiredView is used here and for the loading overlay, so these two fields get a
    // View with no type check.
    target.leftPlayerViewLayout = Utils.findRequiredView(source, R.id.left_player_view, "field 'leftPlayerViewLayout'");
    target.epgAndData = Utils.findRequiredViewAsType(source, R.id.epgAndData, "field 'epgAndData'", LinearLayout.class);
    target.eventData = Utils.findRequiredViewAsType(source, R.id.eventData, "field 'eventData'", EPGEventPreview.class);
    target.layoutChannelNumbers = Utils.findRequiredViewAsType(source, R.id.layoutChannelNumbers, "field 'layoutChannelNumbers'", RelativeLayout.class);
    target.txtChannelNumbers = Utils.findRequiredViewAsType(source, R.id.txtChannelNumbers, "field 'txtChannelNumbers'", TextView.class);
    target.channelListChooser = Utils.findRequiredViewAsType(source, R.id.channelListChooser, "field 'channelListChooser'", RecyclerView.class);
    target.choosersHolder = Utils.findRequiredViewAsType(source, R.id.choosersHolder, "field 'choosersHolder'", LinearLayout.class);
    target.carouselElementLoadingBlackOverlay = Utils.findRequiredView(source, R.id.carouselElementLoadingBlackOverlay, "field 'carouselElementLoadingBlackOverlay'");
  }

  @Override
  public void unbind() {
    ChannelsFragment target = this.target;
    // Clearing this.target first turns the null check into a guard against a second unbind, which
    // would otherwise null fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.videoPlayerViewLayout = null;
    target.leftPlayerViewLayout = null;
    target.epgAndData = null;
    target.eventData = null;
    target.layoutChannelNumbers = null;
    target.txtChannelNumbers = null;
    target.channelListChooser = null;
    target.choosersHolder = null;
    target.carouselElementLoadingBlackOverlay = null;
  }
}
