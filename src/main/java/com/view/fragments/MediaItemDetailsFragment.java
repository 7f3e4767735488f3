/*
 * Shows a details page for one content summary: an overview row with three fixed actions, then one
 * row of episodes for each season once the seasons load. onActivityCreated injects dependencies,
 * creates the view model and observes seasons. It then reads the summary from the arguments,
 * builds the rows, sets the listeners and schedules a background update from the poster.
 * Background updates share the timer field: each scheduling cancels the previous timer and starts
 * a new one that fires after 300 ms, and a task applies its image only if its timer is still the
 * current one. Any click cancels the timer, and a click on an asset opens it in a video fragment.
 */
package com.view.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.AppConfig;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentSummary;
import com.lanrorio.PagedContent2;
import com.di.ComponentHolder;
import com.elviren.tv.R;
import com.network.ApiClient;
import com.elviren.tv.presenters.ContentPresenter;
import com.elviren.tv.presenters.TitleSubtitlePresenter;
import com.app.util.ImageLoader;
import com.view.activities.MainActivity;
import com.viewmodel.MediaItemDetailsViewModel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MediaItemDetailsFragment extends DetailsSupportFragment {
    private static final String TAG = "MediaItemDetailsFragment";
    /**
     * Holds the overview row first and the season rows after it. detailsObserver appends to this
     * adapter, so setupDetailsPresenter has to create it before the first season result.
     */
    private ArrayObjectAdapter detailsAdapter;
    private ContentSummary details;
    private DetailsOverviewRow overviewRow;

    ApiClient repository;

    private Context appContext;
    private DisplayMetrics displayMetrics;
    private Drawable backgroundDrawable;
    /**
     * Timer tasks run on the timer's own thread, so they post through this handler to reach the
     * thread that created the fragment.
     */
    private final Handler handler = new Handler();
    private Timer timer;
    private MediaItemDetailsViewModel viewModel;

    /**
     * The selector maps overview rows to a large details presenter and list rows to a plain list
     * presenter, so both row types can share detailsAdapter. Action ids 1, 2 and 3 go to trailer,
     * rent and buy, in that order.
     */
    private void setupDetailsPresenter(final ClassPresenterSelector presenterSelector) {
        final DetailsOverviewRowPresenter rowPresenter = new DetailsOverviewRowPresenter(new TitleSubtitlePresenter());
        rowPresenter.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.media_item_details_background));
        rowPresenter.setStyleLarge(true);

        presenterSelector.addClassPresenter(DetailsOverviewRow.class, rowPresenter);

        presenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());

        detailsAdapter = new ArrayObjectAdapter(presenterSelector);
        final Resources res = getActivity().getResources();
        overviewRow = new DetailsOverviewRow(details);
        overviewRow.setImageDrawable(res.getDrawable(R.drawable.ic_logo_home));
        final ArrayObjectAdapter actionAdapter = new ArrayObjectAdapter();
        actionAdapter.add(new Action(1L, getResources().getString(R.string.watch_trailer_1), getResources().getString(R.string.watch_trailer_2)));
        actionAdapter.add(new Action(2L, getResources().getString(R.string.rent_1), getResources().getString(R.string.rent_2)));
        actionAdapter.add(new Action(3L, getResources().getString(R.string.buy_1), getResources().getString(R.string.buy_2)));
        overviewRow.setActionsAdapter(actionAdapter);
        detailsAdapter.add(overviewRow);
    }

    /**
     * Cancelling the previous timer before replacing it means that only the last of several quick
     * selections is applied. For example, two selections 100 ms apart leave only the second one,
     * which fires 300 ms after it was made.
     */
    private void scheduleBackgroundUpdate(final String videoUrl) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new MediaItemDetailsFragment.DelayedBackgroundUpdate(videoUrl), 300);
    }

    private class DelayedBackgroundUpdate extends TimerTask {
        private String query;
        /**
         * Captures the timer that is current when the task is created. This is the new timer,
         * because scheduleBackgroundUpdate assigns timer before constructing the task.
         */
        private final Timer owner = timer;

        public DelayedBackgroundUpdate(final String query) {
            this.query = query;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    // Skips the update if another selection has replaced the timer since this task
                    // was scheduled.
                    if (owner == timer) {
                        // The query is a path appended to the configured image base URL.
                        applyBackground(AppConfig.IMAGE_BASE_URL + query);
                    }
                }
            });
        }
    }

    /**
     * Starts loading seasons only when the summary has season ids. detailsObserver appends the
     * season rows after the adapter is set.
     */
    private void setupDetailsRows() {
        final ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        setupDetailsPresenter(presenterSelector);
        final List<Integer> seasonIds = details.getSeasonIds();
        if (details.getSeasonIds() != null) {
            viewModel.loadSeasons(seasonIds);
        }
        setAdapter(detailsAdapter);
    }



    /**
     * Puts the default background drawable on the root view and records the display size, which
     * applyBackground later uses for the image request.
     */
    private void setupWindow() {
        BackgroundManager.getInstance(getActivity());
        backgroundDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.default_background);
        getView().setBackground(backgroundDrawable);


        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    public static MediaItemDetailsFragment newInstance(final ContentSummary item) {
        final MediaItemDetailsFragment fragment = new MediaItemDetailsFragment();

        final Bundle arguments = new Bundle();
        arguments.putSerializable("MEDIA_ITEM_DETAILS", item);
        fragment.setArguments(arguments);

        return fragment;
    }


    /**
     * The listener is installed in the same step that calls scheduleBackgroundUpdate, so timer has
     * been created by the time any click reaches it.
     */
    protected OnItemViewClickedListener createItemClickListener() {
        return new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(
                    final Presenter.ViewHolder itemViewHolder,
                    final Object item,
                    final RowPresenter.ViewHolder rowViewHolder,
                    final Row row) {
                // Stop the timer as a video is about to play
                timer.cancel();
                if (item instanceof ContentAsset) {
                    openVideo((ContentAsset) item);
                }
            }
        };
    }

    /**
     * Builds the video fragment with a null carousel and false, and shows it through the host
     * MainActivity.
     */
    private void openVideo(final ContentAsset item) {
        OpenVideoFragment fragment = OpenVideoFragment.newInstanceWithCarousel(item, null, false);
        ((MainActivity)getContext()).showContentFragment(fragment, "OpenVideoFragment");
    }

    /**
     * Listener that updates the background when an item is selected
     */
    private final class ItemSelectionListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(final Presenter.ViewHolder itemViewHolder,
                      final Object item,
                      final RowPresenter.ViewHolder rowViewHolder, final Row row) {
            if (item instanceof ContentAsset) {
                scheduleBackgroundUpdate(((ContentAsset) item).getPosterUrl());
            }
        }
    }

    /**
     * Loads the image, scaled to the display size, into the root view. It then cancels the timer,
     * whose single task has already run, which lets the timer's thread end.
     */
    protected void applyBackground(final String background) {
        ImageLoader.setBackgroundImage(background, displayMetrics.widthPixels, displayMetrics.heightPixels, getView());

        timer.cancel();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ComponentHolder.getComponent().injectMediaItemDetailsFragment(this);

        appContext = getActivity().getApplicationContext();
        viewModel = ViewModelProviders.of(this).get(MediaItemDetailsViewModel.class);
        viewModel.getSeasons().observe(this, detailsObserver);

        setupWindow();

        // Without arguments, no rows, listeners or background update are set up.
        if (getArguments() != null) {
            details = (ContentSummary) getArguments().getSerializable("MEDIA_ITEM_DETAILS");
            setupDetailsRows();

            setOnItemViewSelectedListener(new ItemSelectionListener());
            setOnItemViewClickedListener(createItemClickListener());

            scheduleBackgroundUpdate(details.getPosterUrl());
        }
    }

    /**
     * Appends one list row per season after the existing rows. Each row is headed by the localized
     * season word and the season number, and its header id is the season's position in the list;
     * for example, the second season gets id 1. Every result appends again without removing
     * earlier season rows.
     */
    private Observer<List<PagedContent2>> detailsObserver =  new Observer<List<PagedContent2>>() {
        @Override
        public void onChanged(List<PagedContent2> seasons) {
            if (seasons != null) {
                for (PagedContent2 season : seasons) {
                    final ArrayObjectAdapter seriesAdapter = new ArrayObjectAdapter(new ContentPresenter(getContext()));
                    HeaderItem headerItem = new HeaderItem(seasons.indexOf(season),
                            appContext.getResources().getString(R.string.fragment_media_item_details_season) + " " + season.getSeasonNumber());
                    for (ContentAsset episode : season.getEpisodes()) {
                        seriesAdapter.add(episode);
                    }
                    detailsAdapter.add(new ListRow(headerItem, seriesAdapter));
                }
            }
        } };

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            Log.d(TAG, "onDestroy: " + timer.toString());
            timer.cancel();
        }
    }

}
