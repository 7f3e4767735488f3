/*
 * Binds the related-videos dialog's list, close button and title into the fragment, and wires the
 * close button to setButtonCloseDialog through a debouncing listener that ignores rapid repeated
 * clicks. unbind() may run only once; it clears the fields and detaches that listener.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class RelatedVideosFragment_ViewBinding implements Unbinder {
  private RelatedVideosFragment target;

  /**
   * Kept so unbind() can detach the click listener it installed.
   */
  private View viewSource;

  public RelatedVideosFragment_ViewBinding(final RelatedVideosFragment target, View source) {
    this.target = target;

    target.relatedRecyclerView = Utils.findRequiredViewAsType(source, R.id.related_recycler_view, "field 'relatedRecyclerView'", RecyclerView.class);
    target.buttonCloseDialog = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'buttonCloseDialog'", ImageView.class);
    target.assetTitle = Utils.findRequiredViewAsType(source, R.id.asset_title, "field 'assetTitle'", TextView.class);
    // The click handler is bound to the close button
    viewSource = Utils.findRequiredView(source, R.id.close_button, "method 'setButtonCloseDialog'");
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setButtonCloseDialog();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind() finds the target already null and throws.
    RelatedVideosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relatedRecyclerView = null;
    target.buttonCloseDialog = null;
    target.assetTitle = null;

    // Removing the listener stops the close button from holding the fragment through the captured
    // target.
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
