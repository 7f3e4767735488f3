package com.view.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.b;
import androidx.leanback.app.f_2;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.TitleView;
import androidx.leanback.widget.b0;
import androidx.leanback.widget.e1;
import androidx.leanback.widget.h1;
import androidx.leanback.widget.k0;
import androidx.leanback.widget.l0;
import androidx.leanback.widget.t0;
import androidx.leanback.widget.u0;
import androidx.leanback.widget.y0;

import com.lanrorio.CarouselEntry;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.lanrorio.ContentSummary;
import com.lanrorio.DashboardItem;
import com.app.events.LoadResult;
import com.melrora.CarouselPresenter;
import com.syvitra.epg.ProgramGuideController;
import com.elviren.tv.R;
import com.network.ApiClient;
import com.elviren.tv.presenters.BannerCardPresenter;
import com.elviren.tv.presenters.ContentPresenter;
import com.app.util.Dialogs;
import com.app.util.LocaleHelper;
import com.app.util.PlaybackSession;
import com.app.util.ToastUtils;
import com.view.activities.MainActivity;
import com.viewmodel.DashboardViewModel;

import d.c.b.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * Dashboard screen. It builds one row per carousel entry from the view model's rows state and
 * sends item clicks to series, category, grid, browser or detail screens. selectedRowIndex keeps
 * the row of the last click so later results can be paired with that row's carousel entry.
 */
public class LeanbackDashboardFragment extends f_2 {
    private Timer timer;
    private static final String TAG = "LeanbackDashboardFragment";
    private Context appContext;
    private DisplayMetrics displayMetrics;

    private DashboardViewModel viewModel;
    private int selectedRowIndex;

    private List<CarouselEntry> rows = new ArrayList<>();
    private DashboardItem dashboardConfig;

    ApiClient repository;
    PlaybackSession settings;
    ProgramGuideController epgManager;


    public LeanbackDashboardFragment() {
        new Handler();
    }

    @Override
    public void N0(View view, Bundle savedInstanceState) {
        view.setPadding(0,0,0,0);
        // This relies on a fixed view tree: a FrameLayout whose first child is the
        // BrowseFrameLayout, with the TitleView at child index 2. Any other layout throws
        // ClassCastException here.
        FrameLayout frame = (FrameLayout) view;
        BrowseFrameLayout browseFrameLayout = (BrowseFrameLayout) frame.getChildAt(0);
        TitleView searchBar = (TitleView) browseFrameLayout.getChildAt(2);
        searchBar.getSearchAffordanceView().setVisibility(View.GONE);

        super.N0(view, savedInstanceState);
    }

    private void bindViewModel(final DashboardViewModel viewModel) {
        observeViewModel(viewModel);

        // Registers the observers first. Loading starts only when a dashboard item came in the
        // arguments.
        if (dashboardConfig != null) {
            viewModel.loadDashboard(dashboardConfig);
        }
    }

    private void observeViewModel(final DashboardViewModel viewModel) {
        viewModel.getRowsState().f(this, stateObserver);
        viewModel.getRefreshState().f(this, refreshObserver);
    }

    private androidx.lifecycle.p<LoadResult> stateObserver = rowsResult -> {
        // Only a Loaded result replaces rows and rebuilds the adapter. Focus is requested on the
        // root view for every result.
        if(rowsResult instanceof LoadResult.Loaded) {
            Q1().b();
            rows = ((LoadResult.Loaded) rowsResult).getItems();
            populateRows(rows);
        }
        Y().requestFocus();
    };

    private androidx.lifecycle.p<Boolean> refreshObserver =  isThereAnActiveRefreshInProgress -> {

    };

    private void populateRows(final List<CarouselEntry> rows) {
        final ArrayList<CarouselPresenter> leftRows = new ArrayList<>();
        final androidx.leanback.widget.d_2 rowsAdapter = new androidx.leanback.widget.d_2(new l0());

        // The header id and the presentRow index are the position in rows, not in the adapter.
        // Card rows without content are skipped, so for rows [banner, empty cards, cards] the
        // adapter holds two rows and the last header id is 2.
        for (int i = 0; i < rows.size(); i++) {
            if (i != 0) {
                Collections.shuffle(leftRows);
            }
            if(rows.get(i).getContentSize().equals(CarouselEntry.ContentSize.BANNER)) {
                addBannerRow(rows, rowsAdapter, i);
            } else {
                addCardRow(rows, rowsAdapter, i);
            }
        }
        // A new adapter is installed on every load, so earlier rows are replaced rather than
        // appended.
        n2(rowsAdapter);
    }

    /**
     * Returns true when a dialog consumed the click. "preview" rights (case-insensitive) take
     * precedence and show the countdown dialog. MISSING_SUBSCRIPTION shows a dialog whose button
     * only dismisses it.
     */
    private boolean handleSpecialContent(ContentAsset asset) {
        ContentElement.VisibilityStatus visibilityStatus = asset.getCarouselElement().getVisibilityDetails();
        String visibilityStats = asset.getCarouselElement() == null ? "": asset.getCarouselElement().getVisibilityRights();

        if ((visibilityStats != null) && (visibilityStats.equalsIgnoreCase("preview"))) {
            Dialogs.showPremiumCountdownDialog(u(), asset);
            return true;
        } else if ((visibilityStatus != null) && (visibilityStatus == ContentElement.VisibilityStatus.MISSING_SUBSCRIPTION)) {
            Dialogs.showCancelableDialog(u(), false, R.string.dialog_premium_content_title,
                                           R.string.dialog_premium_content_subtitle,
                                           R.string.dialog_premium_content_button_ok,
                                           (dialog, which) -> dialog.dismiss());
            return true;
        }
        return false;
    }

    private void openCategory(ContentAsset content) {
        // Depends on the click handler having set selectedRowIndex. The matching row travels with
        // the request so the items observer can open the grid for it.
        viewModel.loadCategoryItems(content.getCarouselElement().getVodAssetsUrl(), rows.get(selectedRowIndex));
    }

    public static LeanbackDashboardFragment newInstance(DashboardItem dashboardItem) {
        LeanbackDashboardFragment fragment = new LeanbackDashboardFragment();

        Bundle args = new Bundle();
        // The key must match the one read back when the fragment is created.
        args.putSerializable("public_dashboard_extra", dashboardItem);
        fragment.u1(args);

        return fragment;
    }



    private void setupWindow() {
        androidx.leanback.app.b.f(u());
        d.h.d.a.e(u(), R.drawable.default_background);
        displayMetrics = new DisplayMetrics();
        u().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    private void openExternalBrowser(final ContentAsset item) {
        MainActivity.isPaused = true;
        final a urlLauncher = new a.a_2().a();

        // Any exception from launching the URL ends in a toast instead of a crash.
        try {
            urlLauncher.a(B(), Uri.parse(item.getCarouselElement().getDetailsUrl()));
        } catch (Exception e) {
            ToastUtils.show(B(),U(R.string.missing_browser_component));
            return;
        }
    }

    /**
     * Banner rows get no header and are added even when they have no items.
     */
    private void addBannerRow(final List<CarouselEntry> rows, final androidx.leanback.widget.d_2 rowsAdapter, final int i) {
        final BannerCardPresenter carouselPresenter = new BannerCardPresenter(appContext);
        final CarouselPresenter presenter = new CarouselPresenter(carouselPresenter);
        presenter.presentRow(rows.get(i), appContext, i);
        rowsAdapter.r(new k0(presenter));
    }


    private void addCardRow(final List<CarouselEntry> rows, final androidx.leanback.widget.d_2 rowsAdapter, final int i) {
        boolean isLearningApp = true;
        b0 header;
        final ContentPresenter contentPresenter = new ContentPresenter(appContext);
        final CarouselPresenter presenter = new CarouselPresenter(contentPresenter);
        presenter.presentRow(rows.get(i), appContext, i);

        // The title localized for the current country code is preferred. If there is no localized
        // map or no entry for that code, the carousel's plain title is used.
        isLearningApp = (rows.get(i).getCarousel().getLocalizedTitles() != null) &&
                        (rows.get(i).getCarousel().getLocalizedTitles().get(LocaleHelper.getCurrentCountryCode()) != null);
        if (isLearningApp) {
            String carouselTitle = (String) rows.get(i).getCarousel().getLocalizedTitles().get(LocaleHelper.getCurrentCountryCode());
            header = new b0(i, carouselTitle);
        } else {
            header = new b0(i, rows.get(i).getCarousel().getTitle());
        }

        boolean hasContent = presenter.o() > 0;
        // The card row is added only when presenter.o() is positive.
        if (hasContent) {
            rowsAdapter.r(new k0(header, presenter));
        }
    }

    private void openContentDetails(final ContentAsset item) {
        ((MainActivity)B()).openAsset(null, item.getCarouselElement());
    }


    private void openRowItems(final CarouselEntry row) {
        ((MainActivity)B()).dismissMenuDialogs();

        // Items marked see-more are left out of the grid. Every item still gets the row's content
        // size as its dashboard type.
        final ArrayList<ContentElement> items = new ArrayList<>();
        for (final ContentElement item : row.getCarousel().getItems()) {
            item.setDashboardType(row.getContentSize());
            if (!item.isSeeMore()) {
                items.add(item);
            }
        }
        ((MainActivity)B()).addFragment(CarouselGridFragment.newCarouselInstance(items, row), "VerticalGridFragment");
    }

    private void setupListeners() {
        v2(new ItemClickListener());
        w2(new ItemSelectedListener());
    }

    private final class ItemSelectedListener implements u0 {
        @Override
        public void f(final y0.a itemViewHolder,
                      final Object item,
                      final h1.b rowViewHolder, final e1 row) {
            if (!(item instanceof ContentAsset)) {
                return;
            }
            final ContentAsset selectedItem = (ContentAsset) item;
        }
    }

    private final class ItemClickListener implements t0 {
        @Override
        public void k(
                final y0.a itemViewHolder,
                final Object item,
                final h1.b rowViewHolder,
                final e1 row) {
            if (item instanceof ContentAsset) {
                ContentAsset clickedItem = (ContentAsset) item;

                ContentElement contentElement = clickedItem.getCarouselElement();
                boolean seeMore = false;
                if(contentElement != null) {
                    seeMore = clickedItem.getCarouselElement().isSeeMore();
                }

                boolean isVodCategory = clickedItem.getCarouselElement().getType() ==  ContentElement.ContentType.VOD_CATEGORY;

                // The item's dashboard id is used directly as an index into rows. It must equal
                // the position passed to presentRow for its row, or the wrong entry is used or the
                // lookup throws IndexOutOfBoundsException.
                selectedRowIndex = clickedItem.getDashboardId();
                boolean isBannerRow = rows.get(selectedRowIndex).getContentSize() == CarouselEntry.ContentSize.BANNER;
                boolean isTVSeries = clickedItem.getCarouselElement().getType() ==  ContentElement.ContentType.TV_SERIES;
                // Check order matters. See-more wins over the item type, and series wins over
                // category. Banner rows open the browser. Only the remaining card items reach the
                // premium dialogs before details open.
                if (seeMore) {
                    openRowItems(rows.get(selectedRowIndex));
                } else if (isTVSeries) {
                    viewModel.loadSeriesDetails(clickedItem.getDetailUrl(), rows.get(selectedRowIndex));
                } else if (isVodCategory) {
                    openCategory(clickedItem);
                } else if(isBannerRow){
                    openExternalBrowser(clickedItem);
                } else {
                    if (handleSpecialContent(clickedItem)) {
                        return;
                    }

                    openContentDetails(clickedItem);
                }
            }
        }
    }

    @Override
    public void o0(final Bundle savedInstanceState) {
        super.o0(savedInstanceState);
        r2(3);
    }


    @Override
    public void J0() {
        super.J0();

        if (u() != null) {
            final MainActivity hostingActivity = (MainActivity) u();
            hostingActivity.showFragmentForTag("LeanbackDashboardFragment");
        }
        Y().requestFocus();

    }

    @Override
    public void i0(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.i0(savedInstanceState);

        appContext = u().getApplicationContext();
        viewModel = androidx.lifecycle.v.c(this).a(DashboardViewModel.class);

        // Category and series observers are attached on every creation, independent of whether a
        // dashboard is loaded.
        viewModel.getCategoryItems().f(this, itemsObserver);
        viewModel.getSeriesDetails().f(this, detailsObserver);

        setupWindow();

        Bundle arguments = u().getIntent().getExtras();
        if (z() != null) {
            dashboardConfig = (DashboardItem) z().getSerializable("public_dashboard_extra");
            // The back-button flag is consumed once: it is removed from the activity extras and
            // creation returns without loading or wiring the listeners.
            if((arguments != null) && (arguments.containsKey("EXTRA_BACK_BUTTON"))) {
                arguments.remove("EXTRA_BACK_BUTTON");
                return;
            }

            Q1().a();
            Q1().d();
            bindViewModel(viewModel);
        }

        setupListeners();
    }


    @Override
    public void l0(Context context) {
        super.l0(context);
        this.appContext = context;

        m1().b().a(this, this.backPressedCallback);
    }

    // Swallows back presses while this fragment is shown.
    b backPressedCallback = new b(true) {
        @Override
        public void b() {


        }
    };


    private androidx.lifecycle.p<List<ContentElement>> itemsObserver = new androidx.lifecycle.p<List<ContentElement>>() {
        @Override
        public void a(List<ContentElement> contentElements) {
            ((MainActivity)B())
                    .addFragment(CarouselGridFragment.newCarouselInstance((ArrayList<ContentElement>)contentElements,
                                      rows.get(selectedRowIndex)),
                                 "VerticalGridFragment");
    }};

    private androidx.lifecycle.p<ContentAsset> detailsObserver = new androidx.lifecycle.p<ContentAsset>() {
        @Override
        public void a(ContentAsset contentAsset) {
            // A null result is ignored, so no details screen opens.
            if (contentAsset != null) {
                openMediaDetails(contentAsset);
            }
    } };

    private void openMediaDetails(ContentAsset contentAsset) {
        ContentSummary vodDetailsModel = new ContentSummary(contentAsset);
        ((MainActivity)B()).addFragment(MediaItemDetailsFragment.newInstance(vodDetailsModel), "MediaItemDetailsFragment");
    }

    @Override
    public void t0() {
        super.t0();
        if (timer != null) {
            Log.d(TAG, "onDestroy: " + timer.toString());
            timer.cancel();
        }
    }
}
