package com.view.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.leanback.app.g_2;
import androidx.leanback.widget.b0;
import androidx.leanback.widget.d_2;
import androidx.leanback.widget.e1;
import androidx.leanback.widget.h1;
import androidx.leanback.widget.j_2;
import androidx.leanback.widget.k0;
import androidx.leanback.widget.l0;
import androidx.leanback.widget.m_2;
import androidx.leanback.widget.n_2;
import androidx.leanback.widget.t0;
import androidx.leanback.widget.u0;
import androidx.leanback.widget.y0;
import androidx.lifecycle.p;
import androidx.lifecycle.v;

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

import d.h.d.a;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Details screen for one ContentSummary. It shows an overview row with three fixed actions, then
 * one row per season once the view model delivers them. The background follows the selected item's
 * poster after a 300 ms pause.
 */
public class MediaItemDetailsFragment extends g_2 {
    private static final String TAG = "MediaItemDetailsFragment";
    private d_2 detailsAdapter;
    private ContentSummary details;
    private m_2 overviewRow;

    ApiClient repository;

    private Context appContext;
    private DisplayMetrics displayMetrics;
    private Drawable backgroundDrawable;
    private final Handler handler = new Handler();
    private Timer timer;
    private MediaItemDetailsViewModel viewModel;

    private void setupDetailsPresenter(final j_2 presenterSelector) {
        final n_2 rowPresenter = new n_2(new TitleSubtitlePresenter());
        rowPresenter.R(a.c(u(), R.color.media_item_details_background));
        rowPresenter.S(true);

        presenterSelector.c(m_2.class, rowPresenter);

        presenterSelector.c(k0.class, new l0());

        detailsAdapter = new d_2(presenterSelector);
        final Resources res = u().getResources();
        overviewRow = new m_2(details);
        overviewRow.m(res.getDrawable(R.drawable.ic_logo_home));
        final d_2 actionAdapter = new d_2();
        // Action ids 1 to 3 identify watch-trailer, rent and buy. Each action shows two text
        // lines.
        actionAdapter.r(new androidx.leanback.widget.b(1L, O().getString(R.string.watch_trailer_1), O().getString(R.string.watch_trailer_2)));
        actionAdapter.r(new androidx.leanback.widget.b(2L, O().getString(R.string.rent_1), O().getString(R.string.rent_2)));
        actionAdapter.r(new androidx.leanback.widget.b(3L, O().getString(R.string.buy_1), O().getString(R.string.buy_2)));
        overviewRow.l(actionAdapter);
        detailsAdapter.r(overviewRow);
    }

    private void scheduleBackgroundUpdate(final String videoUrl) {
        // Cancels the pending update so only the last selection counts. Moving across three items
        // within 300 ms loads a single background.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new MediaItemDetailsFragment.DelayedBackgroundUpdate(videoUrl), 300);
    }

    private class DelayedBackgroundUpdate extends TimerTask {
        private String query;

        public DelayedBackgroundUpdate(final String query) {
            this.query = query;
        }

        @Override
        public void run() {
            // The timer task runs on the Timer's own thread. The field handler was created on the
            // thread that constructed the fragment, so the view work is posted back there.
            handler.post(new Runnable() {
                public void run() {
                    // Poster values are appended to AppConfig.IMAGE_BASE_URL to form the full
                    // image URL.
                    applyBackground(AppConfig.IMAGE_BASE_URL + query);
                }
            });
        }
    }

    private void setupDetailsRows() {
        final j_2 presenterSelector = new j_2();
        setupDetailsPresenter(presenterSelector);
        final List<Integer> seasonIds = details.getSeasonIds();
        // Seasons are requested only when ids exist. The adapter is installed either way, and
        // season rows are appended later by the observer.
        if (details.getSeasonIds() != null) {
            viewModel.loadSeasons(seasonIds);
        }
        f2(detailsAdapter);
    }



    private void setupWindow() {
        androidx.leanback.app.b.f(u());
        backgroundDrawable = a.e(u(), R.drawable.default_background);
        Y().setBackground(backgroundDrawable);


        displayMetrics = new DisplayMetrics();
        u().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    public static MediaItemDetailsFragment newInstance(final ContentSummary item) {
        final MediaItemDetailsFragment fragment = new MediaItemDetailsFragment();

        final Bundle arguments = new Bundle();
        arguments.putSerializable("MEDIA_ITEM_DETAILS", item);
        fragment.u1(arguments);

        return fragment;
    }


    protected t0 createItemClickListener() {
        return new t0() {
            @Override
            public void k(
                    final y0.a itemViewHolder,
                    final Object item,
                    final h1.b rowViewHolder,
                    final e1 row) {
                // Stop the timer as a video is about to play
                timer.cancel();
                if (item instanceof ContentAsset) {
                    openVideo((ContentAsset) item);
                }
            }
        };
    }

    private void openVideo(final ContentAsset item) {
        OpenVideoFragment fragment = OpenVideoFragment.newInstanceWithCarousel(item, null, false);
        ((MainActivity)B()).showContentFragment(fragment, "OpenVideoFragment");
    }

    /**
     * Listener that updates the background when an item is selected
     */
    private final class ItemSelectionListener implements u0 {
        @Override
        public void f(final y0.a itemViewHolder,
                      final Object item,
                      final h1.b rowViewHolder, final e1 row) {
            if (item instanceof ContentAsset) {
                scheduleBackgroundUpdate(((ContentAsset) item).getPosterUrl());
            }
        }
    }

    protected void applyBackground(final String background) {
        ImageLoader.setBackgroundImage(background, displayMetrics.widthPixels, displayMetrics.heightPixels, Y());

        // Cancelling after each applied background ends that Timer's thread. The next selection
        // creates a fresh Timer.
        timer.cancel();
    }

    @Override
    public void o0(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.o0(savedInstanceState);
    }


    @Override
    public void i0(final Bundle savedInstanceState) {
        super.i0(savedInstanceState);
        // Injection runs right after the superclass call, before the view model and rows are set
        // up.
        ComponentHolder.getComponent().inject(this);

        appContext = u().getApplicationContext();
        viewModel = v.c(this).a(MediaItemDetailsViewModel.class);
        viewModel.getSeasons().f(this, detailsObserver);

        setupWindow();

        if (z() != null) {
            details = (ContentSummary) z().getSerializable("MEDIA_ITEM_DETAILS");
            setupDetailsRows();

            h2(new ItemSelectionListener());
            g2(createItemClickListener());

            // The first background comes from the summary's own poster. This also creates the
            // timer that later cancels rely on.
            scheduleBackgroundUpdate(details.getPosterUrl());
        }
    }

    private androidx.lifecycle.p<List<PagedContent2>> detailsObserver =  new p<List<PagedContent2>>() {
        @Override
        public void a(List<PagedContent2> seasons) {
            if (seasons != null) {
                for (PagedContent2 season : seasons) {
                    final d_2 seriesAdapter = new d_2(new ContentPresenter(B()));
                    // The header id is the season's index in the delivered list, and the title is
                    // the season string, a space and the season number. indexOf matches by
                    // equality, so equal seasons share the first index.
                    b0 headerItem = new b0(seasons.indexOf(season),
                            appContext.getResources().getString(R.string.fragment_media_item_details_season) + " " + season.getSeasonNumber());
                    for (ContentAsset episode : season.getEpisodes()) {
                        seriesAdapter.r(episode);
                    }
                    // Rows are appended to the existing adapter, so each delivery adds rows after
                    // those already shown.
                    detailsAdapter.r(new k0(headerItem, seriesAdapter));
                }
            }
        } };

    @Override
    public void t0() {
        super.t0();

        // Stops any pending background update so no task posts back after this point.
        if (timer != null) {
            Log.d(TAG, "onDestroy: " + timer.toString());
            timer.cancel();
        }
    }

}
