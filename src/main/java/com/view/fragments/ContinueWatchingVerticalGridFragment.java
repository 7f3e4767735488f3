/*
 * Shows the continue-watching items as LARGE content cards in a vertical grid whose column count
 * fits the container width. Injection runs in onAttach, onCreateView sizes the grid, and
 * onViewCreated creates the adapter and click listener. onActivityCreated shows the progress bar
 * and then either redraws the cached items, when the activity intent carries EXTRA_BACK_BUTTON
 * (the extra is then removed), or asks the view model to load. The observer clears the adapter,
 * adds each asset set to LARGE, hides the progress bar and caches the list. Clicking an asset
 * passes it to MainActivity.openAsset.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrorio.CarouselEntry;
import com.lanrorio.ContentAsset;
import com.di.ComponentHolder;
import com.network.ApiClient;
import com.elviren.tv.presenters.ContentPresenter;
import com.view.activities.MainActivity;
import com.viewmodel.MenuViewModel;

import java.util.ArrayList;
import java.util.List;

public class ContinueWatchingVerticalGridFragment extends VerticalGridSupportFragment
    implements OnItemViewClickedListener, LoaderManager.LoaderCallbacks<List<ContentAsset>> {

  private Unbinder unbinder;
  ApiClient repository;
  private MenuViewModel viewModel;
  private ArrayObjectAdapter rowsAdapter;
  private List<ContentAsset> items = new ArrayList<>();

  /**
   * Cards per row is the parent width divided by one LARGE card plus 20 px. For example, a 1920 px
   * width with a 300 px card gives 1920 / 320 = 6. A parent that has not been laid out has width 0,
   * so the display width is used instead, and at least one column is returned.
   */
  private int calculateCardsPerRow(CarouselEntry.ContentSize size, ViewGroup parent) {

    ContentPresenter cp = new ContentPresenter(getContext());
    int mainWidth = cp.getMainWidth(size) + 20;

    int width = parent.getWidth() != 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
    return Math.max(1, Math.abs(width / mainWidth));
  }

  /**
   * A null result still goes through addItems, which hides the progress bar and leaves the grid
   * empty.
   */
  private void loadContinueWatching() {
    viewModel.loadContinueWatching();
    viewModel.getContinueWatching()
        .observe(this,
            contentAssets -> {
              rowsAdapter.clear();
              boolean hasContent = contentAssets != null;
              addItems(hasContent, contentAssets);
              // Kept so the back-button path in onActivityCreated can redraw without reloading.
              items = hasContent ? contentAssets : new ArrayList<>();
              getView().requestFocus();
            });
  }

  /**
   * The empty arguments bundle matters, because onActivityCreated loads or redraws only when
   * getArguments() is non-null.
   */
  public static ContinueWatchingVerticalGridFragment newInstance() {
    ContinueWatchingVerticalGridFragment f = new ContinueWatchingVerticalGridFragment();
    Bundle args = new Bundle();
    f.setArguments(args);
    return f;
  }

  /**
   * Always hides the progress bar, even when nothing is added. Each asset is set to LARGE, the
   * same size calculateCardsPerRow measures.
   */
  private void addItems(boolean found, List<ContentAsset> contentAssets) {

    getProgressBarManager().hide();

    if (found) {
      for (ContentAsset content : contentAssets) {
        content.setContentSize(CarouselEntry.ContentSize.LARGE);
        rowsAdapter.add(content);
      }
    }
  }

  /**
   * The column count is computed once, when the view is created, from the container's width at
   * that moment.
   */
  private void setupGrid(ViewGroup container) {
    VerticalGridPresenter rowPresenter = new VerticalGridPresenter();
    rowPresenter.setNumberOfColumns(calculateCardsPerRow(CarouselEntry.ContentSize.LARGE, container));
    setGridPresenter(rowPresenter);
  }

  @Override public void onResume() {
    super.onResume();
    if (getActivity() !=  null) {
      ((MainActivity) getActivity()).setCurrentScreen("ContinueWatchingVerticalGridFragment");
    }
    // Gives focus back to the grid each time the screen resumes.
    getView().requestFocus();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter must exist before onActivityCreated, because both addItems paths write into it.
    rowsAdapter = new ArrayObjectAdapter(new ContentPresenter(getContext()));
    setAdapter(rowsAdapter);
    setOnItemViewClickedListener(this);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    viewModel = ViewModelProviders.of(this).get(MenuViewModel.class);
    getProgressBarManager().enableProgressBar();
    getProgressBarManager().show();

    Bundle extras = getActivity().getIntent().getExtras();
    if (getArguments() != null) {
      // The cache holds only what this instance loaded earlier; in a new instance items is empty,
      // so addItems(false, ...) just hides the progress bar.
      if (extras != null && extras.containsKey("EXTRA_BACK_BUTTON")) {
        getActivity().getIntent().removeExtra("EXTRA_BACK_BUTTON");
        addItems(items.size() != 0, items);
      } else {
        loadContinueWatching();
      }
    }
  }

  @Override public void onItemClicked(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
    if (item instanceof ContentAsset) {
      ((MainActivity) getContext()).openAsset((ContentAsset) item, null);
    }
  }

  @Override public void onLoadFinished(Loader<List<ContentAsset>> loader, List<ContentAsset> data) {

  }

  @Override public void onAttach(Context context) {
    // The repository field is injected before super.onAttach runs.
    ComponentHolder.getComponent().injectContinueWatchingVerticalGridFragment(this);
    super.onAttach(context);
  }

  @Override public Loader<List<ContentAsset>> onCreateLoader(int id, Bundle args) {
    return new Loader<>(getContext());
  }

  @Override public void onLoaderReset(Loader<List<ContentAsset>> loader) {

  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LoaderManager.getInstance(this).initLoader(0, null, this);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    unbinder = ButterKnife.bind(this, container);

    setupGrid(container);

    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // unbinder is set in onCreateView, which runs before this.
    unbinder.unbind();
  }
}
