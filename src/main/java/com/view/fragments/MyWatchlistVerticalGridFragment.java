/*
 * Shows the user's watchlist as a vertical grid of large content cards and opens a dialog for a
 * clicked item. onCreateView sizes the grid columns from the container width, and onViewCreated
 * installs an empty card adapter and the click listener. onActivityCreated then shows the progress
 * bar and either rebuilds the cards from items already held or starts a watchlist load through the
 * view model. A non-empty result replaces the grid contents, while an empty-state signal swaps in
 * a single focusable placeholder card. Dependencies are injected in onAttach before the superclass
 * call.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrorio.CarouselEntry;
import com.lanrorio.ContentAsset;
import com.app.events.ItemsResult;
import com.di.ComponentHolder;
import com.network.ApiClient;
import com.elviren.tv.presenters.ContentPresenter;
import com.view.activities.MainActivity;
import com.viewmodel.MyWatchlistViewModel;
import com.obrora.EmptyWatchlistView;

import java.util.ArrayList;
import java.util.List;

public class MyWatchlistVerticalGridFragment extends VerticalGridSupportFragment
        implements  OnItemViewClickedListener, LoaderManager.LoaderCallbacks<List<ContentAsset>> {
    private ArrayObjectAdapter adapter;
    private MyWatchlistViewModel viewModel;

    ApiClient repository;
    /**
     * Last non-empty watchlist received. It is reused on the back-button path instead of loading
     * again.
     */
    private List<ContentAsset> items = new ArrayList<>();
    private Unbinder unbinder;

    private int calculateColumnCount(final CarouselEntry.ContentSize contentSize, final ViewGroup rootView) {
        // Columns are the container width divided by the card width plus 20 px spacing, using
        // integer division. For example, 1920 / (300 + 20) = 6. A container not yet measured
        // counts as the display width, and there is at least one column.
        final int width = new ContentPresenter(getContext()).getMainWidth(contentSize);
        final int rootWidth = rootView.getWidth() != 0 ? rootView.getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, Math.abs(rootWidth / (width + 20)));
    }

    /**
     * The load is requested before the observers attach, and LiveData still delivers the latest
     * value to them once they are active.
     */
    private void observeViewModel() {
        viewModel.loadWatchlist();
        viewModel.getWatchlistState().observe(this,stateObserver);
        viewModel.getEmptyState().observe(this, emptyStateObserver);

    }

    public static MyWatchlistVerticalGridFragment newInstance() {
        final MyWatchlistVerticalGridFragment fragment = new MyWatchlistVerticalGridFragment();

        final Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Any non-null result is cast to ItemsResult.Found. Only a non-empty list clears and refills
     * the adapter, so an empty list leaves the previous cards in place, and showing the
     * placeholder is left to emptyStateObserver.
     */
    private Observer<ItemsResult> stateObserver = itemsResult -> {
        // Stop refresh animation
        getProgressBarManager().hide();

        if (itemsResult != null) {
            ItemsResult.Found loadedResult = ((ItemsResult.Found) itemsResult);
            if( loadedResult.getItems().size() > 0) {

                adapter.clear();
                addItems(loadedResult.getItems() != null, loadedResult.getItems());
                items = loadedResult.getItems();
            }
        }
        getView().requestFocus();
    };


    /**
     * Only an explicit TRUE swaps in the placeholder adapter, which holds a single dummy item.
     * False or null leaves the grid as it is.
     */
    private Observer<Boolean> emptyStateObserver = isitemsEmpty -> {
        getProgressBarManager().hide();

        if (isitemsEmpty == Boolean.TRUE) {
            final ArrayObjectAdapter emptySeriesAdapter = new ArrayObjectAdapter(new PlaceholderPresenter());
            emptySeriesAdapter.add(new Object());
            setAdapter(emptySeriesAdapter);
        }
    };

    /**
     * Each item is set to LARGE content size, the same size setupGrid used to compute the column
     * count. Nothing is added when the flag is false, but the progress bar is hidden in both
     * cases.
     */
    private void addItems(final boolean hasAttachedChild, final List<ContentAsset> items) {
        // Stop refresh animation
        getProgressBarManager().hide();
        if (hasAttachedChild) {
            for (final ContentAsset item : items) {
                item.setContentSize(CarouselEntry.ContentSize.LARGE);
                adapter.add(item);
            }
        }
    }

    private void setupGrid(final ViewGroup rootView) {
        VerticalGridPresenter vgpPresenter = new VerticalGridPresenter();
        vgpPresenter.setNumberOfColumns(calculateColumnCount(CarouselEntry.ContentSize.LARGE, rootView));
        setGridPresenter(vgpPresenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        final MainActivity hostingActivity = (MainActivity) getActivity();
        if (getActivity() != null) {
            hostingActivity.showFragmentForTag("MyWatchlistVerticalGridFragment");
        }
        getView().requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ArrayObjectAdapter(new ContentPresenter(getContext(), true));
        setAdapter(adapter);

        setOnItemViewClickedListener(this);
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(MyWatchlistViewModel.class);

        getProgressBarManager().enableProgressBar();
        getProgressBarManager().show();

        // These are the host activity's intent extras. When EXTRA_BACK_BUTTON is present there, it
        // is consumed once and the cards are rebuilt from items without a new load, and addItems
        // hides the progress bar shown above.
        final Bundle arguments = getActivity().getIntent().getExtras();
        if (getArguments() != null) {
            if((arguments != null) && (arguments.containsKey("EXTRA_BACK_BUTTON"))) {
                getActivity().getIntent().removeExtra("EXTRA_BACK_BUTTON");
                addItems(items.size() != 0, items);

            } else {
                observeViewModel();
            }
        }
    }

    /**
     * Injection runs before super.onAttach, so the injected fields are set before any attach work
     * in the superclass.
     */
    public void onAttach(final Context context) {
        ComponentHolder.getComponent().injectMyWatchlistVerticalGridFragment(this);
        super.onAttach(context);
    }

    @Override
    public void onItemClicked(
            final Presenter.ViewHolder itemViewHolder,
            final Object item,
            final RowPresenter.ViewHolder rowViewHolder,
            final Row row) {
        // Opens a dialog for the clicked asset through the host activity's fragment manager, and
        // ignores other item types.
        if (item instanceof ContentAsset) {
            final MyWatchlistDialogFragment fragment = MyWatchlistDialogFragment.newInstance((ContentAsset) item);
            fragment.show((((MainActivity)getContext()).getSupportFragmentManager()), "my_watch_fragment_dialog");
        }
    }

    @Override
    public Loader<List<ContentAsset>> onCreateLoader(final int id, final Bundle args) {
        return new Loader<>(getContext());
    }

    @Override
    public void onLoadFinished(final Loader<List<ContentAsset>> loader, final List<ContentAsset> data) {

    }

    @Override
    public void onLoaderReset(final Loader<List<ContentAsset>> loader) {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Binding and grid setup use the container as it is at this point. The unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, container);
        setupGrid(container);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Builds a focusable card holding the empty watchlist view, so the grid has something for the
     * remote to focus. Binding does nothing because the placeholder item carries no data.
     */
    class PlaceholderPresenter extends Presenter {

        @Override
        public Presenter.ViewHolder onCreateViewHolder(final ViewGroup parent) {
            final FrameLayout layout = new BaseCardView(getContext());
            layout.addView(new EmptyWatchlistView(getContext()));
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);

            return new PlaceholderViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }

        class PlaceholderViewHolder extends Presenter.ViewHolder {
            public PlaceholderViewHolder(final View view) {
                super(view);
            }
        }
    };
}
