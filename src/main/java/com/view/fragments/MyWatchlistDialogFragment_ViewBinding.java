package com.view.fragments;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.c.c_2;

import com.elviren.tv.R;

/**
 * Looks up the dialog's two cards by id and assigns them to the fragment. a() releases them.
 */
public class MyWatchlistDialogFragment_ViewBinding implements Unbinder {
  private MyWatchlistDialogFragment target;

  public MyWatchlistDialogFragment_ViewBinding(MyWatchlistDialogFragment target, View source) {
    this.target = target;

    target.playCardView = c_2.d(source, R.id.play_card_view, "field 'playCardView'", CardView.class);
    target.deleteCardView = c_2.d(source, R.id.delete_card_view, "field 'deleteCardView'", CardView.class);
  }

  @Override
  public void a() {
    MyWatchlistDialogFragment target = this.target;
    // Unbinding works once; clearing again is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playCardView = null;
    target.deleteCardView = null;
  }
}
