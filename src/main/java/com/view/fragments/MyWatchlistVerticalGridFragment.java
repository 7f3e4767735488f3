package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.app.m_2;
import androidx.leanback.widget.d_2;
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
import com.app.events.ItemsResult;
import com.di.ComponentHolder;
import com.network.ApiClient;
import com.elviren.tv.presenters.ContentPresenter;
import com.view.activities.MainActivity;
import com.viewmodel.MyWatchlistViewModel;
import com.obrora.EmptyWatchlistView;

import java.util.ArrayList;
import java.util.List;

/**
 * Watchlist grid. Items come from the view model. An empty watchlist shows a single focusable
 * placeholder, and a clicked item opens a dialog.
 */
public class MyWatchlistVerticalGridFragment extends m_2
        implements  t0, d.o.a.a.a_2<List<ContentAsset>> {
    private d_2 adapter;
    private MyWatchlistViewModel viewModel;

    ApiClient repository;
    private List<ContentAsset> items = new ArrayList<>();
    private Unbinder unbinder;

    private int calculateColumnCount(final CarouselEntry.ContentSize contentSize, final ViewGroup rootView) {
        // Columns are the container width divided by the card width plus 20 px spacing, using
        // integer division. For example, 1920 / (300 + 20) = 6. A container not yet measured at
        // width 0 gives 0.
        final int width = new ContentPresenter(B()).getMainWidth(contentSize);
        return Math.abs(rootView.getWidth() / (width + 20));
    }

    private void observeViewModel() {
        viewModel.loadWatchlist();
        viewModel.getWatchlistState().f(this,stateObserver);
        viewModel.getEmptyState().f(this, emptyStateObserver);

    }

    public static MyWatchlistVerticalGridFragment newInstance() {
        final MyWatchlistVerticalGridFragment fragment = new MyWatchlistVerticalGridFragment();

        final Bundle arguments = new Bundle();
        fragment.u1(arguments);

        return fragment;
    }

    private androidx.lifecycle.p<ItemsResult> stateObserver = itemsResult -> {
        // Stop refresh animation
        Q1().b();

        if (itemsResult != null) {
            // Any non-null result is treated as Found. Only a non-empty list clears and refills
            // the adapter and is kept for reuse when returning via back. An empty list leaves the
            // grid as it is.
            ItemsResult.Found loadedResult = ((ItemsResult.Found) itemsResult);
            if( loadedResult.getItems().size() > 0) {

                adapter.t();
                addItems(loadedResult.getItems() != null, loadedResult.getItems());
                items = loadedResult.getItems();
            }
        }
        Y().requestFocus();
    };


    private androidx.lifecycle.p<Boolean> emptyStateObserver = isitemsEmpty -> {
        Q1().b();

        // Compared by reference with Boolean.TRUE. Null or false leaves the grid unchanged.
        if (isitemsEmpty == Boolean.TRUE) {
            // Replaces the grid's adapter with one holding a single dummy item, so the placeholder
            // view is the only cell.
            final d_2 emptySeriesAdapter = new d_2(new PlaceholderPresenter());
            emptySeriesAdapter.r(new Object());
            Y1(emptySeriesAdapter);
        }
    };

    private void addItems(final boolean hasAttachedChild, final List<ContentAsset> items) {
        // Stop refresh animation
        Q1().b();
        if (hasAttachedChild) {
            for (final ContentAsset item : items) {
                // Forced to LARGE because the column count is computed for LARGE cards.
                item.setContentSize(CarouselEntry.ContentSize.LARGE);
                adapter.r(item);
            }
        }
    }

    private void setupGrid(final ViewGroup rootView) {
        x1 vgpPresenter = new x1();
        vgpPresenter.x(calculateColumnCount(CarouselEntry.ContentSize.LARGE, rootView));
        a2(vgpPresenter);
    }

    @Override
    public void J0() {
        super.J0();
        final MainActivity hostingActivity = (MainActivity) u();
        if (u() != null) {
            hostingActivity.showFragmentForTag("MyWatchlistVerticalGridFragment");
        }
        Y().requestFocus();
    }

    @Override
    public void N0(View view, Bundle savedInstanceState) {
        super.N0(view, savedInstanceState);
        adapter = new d_2(new ContentPresenter(B(), true));
        Y1(adapter);

        b2(this);
    }


    @Override
    public void i0(final Bundle savedInstanceState) {
        super.i0(savedInstanceState);
        viewModel = v.c(this).a(MyWatchlistViewModel.class);

        Q1().a();
        Q1().d();

        final Bundle arguments = u().getIntent().getExtras();
        if (z() != null) {
            // Returning via back consumes the flag and re-adds the items kept from the last load
            // instead of reloading. With nothing kept, nothing is added.
            if((arguments != null) && (arguments.containsKey("EXTRA_BACK_BUTTON"))) {
                arguments.remove("EXTRA_BACK_BUTTON");
                addItems(items.size() != 0, items);

            } else {
                observeViewModel();
            }
        }
    }

    public void l0(final Context context) {
        // Injection happens before the superclass attach call.
        ComponentHolder.getComponent().inject(this);
        super.l0(context);
    }

    @Override
    public void k(
            final y0.a itemViewHolder,
            final Object item,
            final h1.b rowViewHolder,
            final e1 row) {
        if (item instanceof ContentAsset) {
            final MyWatchlistDialogFragment fragment = MyWatchlistDialogFragment.newInstance((ContentAsset) item);
            fragment.L1((((MainActivity)B()).q()), "my_watch_fragment_dialog");
        }
    }

    @Override
    public d.o.b.a<List<ContentAsset>> m(final int id, final Bundle args) {
        return new d.o.b.a<>(B());
    }

    @Override
    public void l(final d.o.b.a<List<ContentAsset>> loader, final List<ContentAsset> data) {

    }

    @Override
    public void o(final d.o.b.a<List<ContentAsset>> loader) {

    }

    @Override
    public void o0(final Bundle savedInstanceState) {
        super.o0(savedInstanceState);
        d.o.a.a.b(this).c(0, null, this);
    }

    @Override
    public View s0(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Binding and grid setup use the container as it is at this point. The unbinder is
        // released in v0.
        unbinder = ButterKnife.c(this, container);
        setupGrid(container);
        return super.s0(inflater, container, savedInstanceState);
    }

    @Override
    public void v0() {
        super.v0();
        unbinder.a();
    }

    class PlaceholderPresenter extends y0 {

        @Override
        public y0.a e(final ViewGroup parent) {
            final FrameLayout layout = new androidx.leanback.widget.f_2(B());
            layout.addView(new EmptyWatchlistView(B()));
            // Focusable so the grid can place focus on the placeholder when it is the only cell.
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);

            return new PlaceholderViewHolder(layout);
        }

        @Override
        public void c(y0.a viewHolder, Object item) {
        }

        @Override
        public void f(y0.a viewHolder) {
        }

        class PlaceholderViewHolder extends y0.a {
            public PlaceholderViewHolder(final View view) {
                super(view);
            }
        }
    };
}
