/*
 * Binding that ButterKnife.bind creates for MyWatchlistDialogFragment; its constructor fills both
 * cards and throws if either id is missing from the layout.
 */
package com.view.fragments;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;

/**
 * Looks up the dialog's two cards by id and assigns them to the fragment. unbind() releases them.
 */
public class MyWatchlistDialogFragment_ViewBinding implements Unbinder {
  private MyWatchlistDialogFragment target;

  public MyWatchlistDialogFragment_ViewBinding(MyWatchlistDialogFragment target, View source) {
    this.target = target;

    target.playCardView = Utils.findRequiredViewAsType(source, R.id.play_card_view, "field 'playCardView'", CardView.class);
    target.deleteCardView = Utils.findRequiredViewAsType(source, R.id.delete_card_view, "field 'deleteCardView'", CardView.class);
  }

  @Override
  public void unbind() {
    MyWatchlistDialogFragment target = this.target;
    // A second unbind throws here, so the fragment must unbind once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playCardView = null;
    target.deleteCardView = null;
  }
}
