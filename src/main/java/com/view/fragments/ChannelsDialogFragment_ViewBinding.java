/*
 * Fills the dialog fragment's empty-message field from the given view when constructed. Unbind
 * clears that field, and a second unbind call throws instead of clearing it again.
 */
package com.view.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class ChannelsDialogFragment_ViewBinding implements Unbinder {
  private ChannelsDialogFragment target;

  public ChannelsDialogFragment_ViewBinding(ChannelsDialogFragment target, View source) {
    this.target = target;

    target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.empty_message, "field 'emptyMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    ChannelsDialogFragment target = this.target;
    // A null target means unbind already ran, so a repeat call fails loudly rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyMessage = null;
  }
}
