/*
 * Assigns the recycler view and progress bar of a ContinueWatchingFragment from the source view,
 * using typed required lookups that fail on a missing or mistyped id. Both fields are cleared on
 * the single allowed unbind.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class ContinueWatchingFragment_ViewBinding implements Unbinder {
  private ContinueWatchingFragment target;

  public ContinueWatchingFragment_ViewBinding(ContinueWatchingFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'loadingView'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ContinueWatchingFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loadingView = null;
  }
}
