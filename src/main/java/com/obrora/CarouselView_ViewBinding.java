package com.obrora;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.c.b;
import butterknife.c.c_2;

import com.elviren.tv.R;

/**
 * Binds CarouselView's views by id and routes see-more clicks to onSeeMoreClick.
 */
public class CarouselView_ViewBinding implements Unbinder {
  private CarouselView target;

  private View seeMoreView;

  public CarouselView_ViewBinding(final CarouselView target, View source) {
    this.target = target;

    View view;
    target.titleLayout = c_2.c(source, R.id.carousel_title_layout, "field 'titleLayout'");
    target.carouselDivider = c_2.c(source, R.id.carousel_divider, "field 'carouselDivider'");
    target.titleTextView = c_2.d(source, R.id.carousel_title, "field 'titleTextView'", TextView.class);
    // seeMore is both a field and a click source, so the view is kept for removing the listener
    // when unbinding.
    view = c_2.c(source, R.id.carousel_see_more, "field 'seeMore' and method 'onSeeMoreClick'");
    target.seeMore = c_2.a(view, R.id.carousel_see_more, "field 'seeMore'", TextView.class);
    seeMoreView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        target.onSeeMoreClick();
      }
    });
    target.recyclerView = c_2.d(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  /**
   * Clears every binding and the click listener. A second call throws, because target is null
   * after the first.
   */
  @Override
  public void a() {
    CarouselView target = this.target;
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
