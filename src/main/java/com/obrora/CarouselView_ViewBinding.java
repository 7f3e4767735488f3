/*
 * Connects the views of the inflated layout to CarouselView's fields and routes clicks on "see
 * more" to onSeeMoreClick. unbind later clears those fields and removes the click listener.
 */
package com.obrora;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elviren.tv.R;

public class CarouselView_ViewBinding implements Unbinder {
  private CarouselView target;

  private View seeMoreView;

  public CarouselView_ViewBinding(final CarouselView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source, and its message names the
    // quoted field.
    target.titleLayout = Utils.findRequiredView(source, R.id.carousel_title_layout, "field 'titleLayout'");
    target.carouselDivider = Utils.findRequiredView(source, R.id.carousel_divider, "field 'carouselDivider'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.carousel_title, "field 'titleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.carousel_see_more, "field 'seeMore' and method 'onSeeMoreClick'");
    target.seeMore = Utils.castView(view, R.id.carousel_see_more, "field 'seeMore'", TextView.class);
    seeMoreView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap opens
    // the list only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeMoreClick();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CarouselView target = this.target;
    // Calling unbind a second time throws, since the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.carouselDivider = null;
    target.titleTextView = null;
    target.seeMore = null;
    target.recyclerView = null;

    seeMoreView.setOnClickListener(null);
    seeMoreView = null;
  }
}
