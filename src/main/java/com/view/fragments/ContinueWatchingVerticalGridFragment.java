package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.m_2;
import androidx.leanback.widget.e1;
import androidx.leanback.widget.h1;
import androidx.leanback.widget.t0;
import androidx.leanback.widget.x1;
import androidx.leanback.widget.y0;
import androidx.lifecycle.v;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrorio.CarouselEntry;
import com.lanrorio.ContentAsset;
import com.di.ComponentHolder;
import com.network.ApiClient;
import com.elviren.tv.presenters.ContentPresenter;
import com.view.activities.MainActivity;
import com.viewmodel.MenuViewModel;

import d.o.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of continue-watching assets, all shown at the LARGE size.
 */
public class ContinueWatchingVerticalGridFragment extends m_2
    implements t0, a.a_2<List<ContentAsset>> {

  private Unbinder unbinder;
  ApiClient repository;
  private MenuViewModel viewModel;
  private androidx.leanback.widget.d_2 rowsAdapter;
  private List<ContentAsset> items = new ArrayList<>();

  /**
   * Cards per row is the parent width divided by one LARGE card plus 20 px. For example, a 1920 px
   * width with a 300 px card gives 1920 / 320 = 6. A parent that has not been laid out has width 0
   * and yields 0.
   */
  private int calculateCardsPerRow(CarouselEntry.ContentSize size, ViewGroup parent) {

    ContentPresenter cp = new ContentPresenter(B());
    int mainWidth = cp.getMainWidth(size) + 20;

    return Math.abs(parent.getWidth() / mainWidth);
  }

  /**
   * Registers a new observer on each call. Every emission clears rowsAdapter before adding the new
   * assets.
   */
  private void loadContinueWatching() {
    viewModel.loadContinueWatching();
    viewModel.getContinueWatching()
        .f(this,
            contentAssets -> {
              rowsAdapter.t();
              boolean hasContent = contentAssets != null;
              addItems(hasContent, contentAssets);
              // Kept so the back-button path in i0 can redraw without reloading.
              items = contentAssets;
              Y().requestFocus();
            });
  }

  public static ContinueWatchingVerticalGridFragment newInstance() {
    ContinueWatchingVerticalGridFragment f = new ContinueWatchingVerticalGridFragment();
    Bundle args = new Bundle();
    f.u1(args);
    return f;
  }

  private void addItems(boolean found, List<ContentAsset> contentAssets) {

    Q1().b();

    if (found) {
      for (ContentAsset content : contentAssets) {
        // Sets LARGE on the asset itself, which matches the size used to compute the column count.
        content.setContentSize(CarouselEntry.ContentSize.LARGE);
        rowsAdapter.r(content);
      }
    }
  }

  private void setupGrid(ViewGroup container) {
    x1 rowPresenter = new x1();
    rowPresenter.x(calculateCardsPerRow(CarouselEntry.ContentSize.LARGE, container));
    a2(rowPresenter);
  }

  @Override public void J0() {
    super.J0();
    if (u() !=  null) {
      ((MainActivity) u()).setCurrentScreen("ContinueWatchingVerticalGridFragment");
    }
    Y().requestFocus();
  }

  @Override public void N0(View view, Bundle savedInstanceState) {
    super.N0(view, savedInstanceState);
    rowsAdapter = new androidx.leanback.widget.d_2(new ContentPresenter(B()));
    Y1(rowsAdapter);
    b2(this);
  }

  @Override public void i0(Bundle savedInstanceState) {
    super.i0(savedInstanceState);

    viewModel = v.c(this).a(MenuViewModel.class);
    Q1().a();
    Q1().d();

    Bundle extras = u().getIntent().getExtras();
    if (z() != null) {
      // The back-button extra is used only once. It is removed from the activity's intent, so a
      // later creation loads from the view model again.
      if (extras != null && extras.containsKey("EXTRA_BACK_BUTTON")) {
        extras.remove("EXTRA_BACK_BUTTON");
        addItems(items.size() != 0, items);
      } else {
        loadContinueWatching();
      }
    }
  }

  @Override public void k(y0.a viewHolder, Object item, h1.b rowViewHolder, e1 row) {
    if (item instanceof ContentAsset) {
      ((MainActivity) B()).openAsset((ContentAsset) item, null);
    }
  }

  @Override public void l(d.o.b.a<List<ContentAsset>> loader, List<ContentAsset> data) {

  }

  @Override public void l0(Context context) {
    ComponentHolder.getComponent().inject(this);
    super.l0(context);
  }

  @Override public d.o.b.a<List<ContentAsset>> m(int id, Bundle args) {
    return new d.o.b.a<>(B());
  }

  @Override public void o(d.o.b.a<List<ContentAsset>> loader) {

  }

  @Override public void o0(Bundle savedInstanceState) {
    super.o0(savedInstanceState);
    a.b(this).c(0, null, this);
  }

  @Override public View s0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    unbinder = ButterKnife.c(this, container);

    setupGrid(container);

    return super.s0(inflater, container, savedInstanceState);
  }

  @Override public void v0() {
    super.v0();
    unbinder.a();
  }
}
