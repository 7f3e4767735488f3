/*
 * Builds a leanback browse screen of carousel rows for one dashboard and routes clicks on their
 * items to detail, category, series, grid or browser screens. newInstance stores the dashboard
 * item in the arguments, and onActivityCreated reads it back. That method also creates the
 * DashboardViewModel and observes category and series results. Unless the host intent carries
 * EXTRA_BACK_BUTTON, it shows the progress bar and asks the view model to load the dashboard. When
 * rows arrive, stateObserver keeps them in rows and populateRows turns each into a banner row or a
 * headed card row. A click records the item's dashboard id in selectedRowIndex, which the later
 * observer callbacks use to find the row that started the request.
 */
package com.view.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.TitleView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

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

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class LeanbackDashboardFragment extends BrowseSupportFragment {
    private Timer timer;
    private static final String TAG = "LeanbackDashboardFragment";
    private Context appContext;
    private DisplayMetrics displayMetrics;

    private DashboardViewModel viewModel;
    /**
     * Index into rows of the row whose item was last clicked. It is taken straight from the item's
     * dashboard id and read again by itemsObserver and openCategory.
     */
    private int selectedRowIndex;

    /**
     * Latest rows delivered by the view model. It stays empty until the first Loaded result.
     */
    private List<CarouselEntry> rows = new ArrayList<>();
    /**
     * Dashboard item read from the arguments. When it is null, bindViewModel only attaches
     * observers and requests no load.
     */
    private DashboardItem dashboardConfig;

    ApiClient repository;
    PlaybackSession settings;
    ProgramGuideController epgManager;


    public LeanbackDashboardFragment() {
        new Handler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Hides the search affordance by walking a fixed view hierarchy: the root is cast to
        // FrameLayout, its first child to BrowseFrameLayout, and that view's third child to
        // TitleView, so these casts depend on the leanback layout keeping that child order.
        view.setPadding(0,0,0,0);
        FrameLayout frame = (FrameLayout) view;
        BrowseFrameLayout browseFrameLayout = (BrowseFrameLayout) frame.getChildAt(0);
        TitleView searchBar = (TitleView) browseFrameLayout.getChildAt(2);
        searchBar.getSearchAffordanceView().setVisibility(View.GONE);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Attaches the observers first, then starts a load only when a dashboard item was supplied in
     * the arguments.
     */
    private void bindViewModel(final DashboardViewModel viewModel) {
        observeViewModel(viewModel);

        if (dashboardConfig != null) {
            viewModel.loadDashboard(dashboardConfig);
        }
    }

    private void observeViewModel(final DashboardViewModel viewModel) {
        // Both observers use this fragment as lifecycle owner, so they stop receiving updates once
        // it is destroyed.
        viewModel.getRowsState().observe(this, stateObserver);
        viewModel.getRefreshState().observe(this, refreshObserver);
    }

    /**
     * Only a Loaded result hides the progress bar, replaces rows and rebuilds the adapter. Any
     * other result leaves the progress bar showing, but focus is requested on the root view in
     * every case.
     */
    private Observer<LoadResult> stateObserver = rowsResult -> {
        if(rowsResult instanceof LoadResult.Loaded) {
            getProgressBarManager().hide();
            rows = ((LoadResult.Loaded) rowsResult).getItems();
            populateRows(rows);
        }
        getView().requestFocus();
    };

    private Observer<Boolean> refreshObserver =  isThereAnActiveRefreshInProgress -> {

    };

    /**
     * Builds a fresh adapter on each call, so a new result replaces every row rather than adding
     * to the old ones. Rows with BANNER content size become banner rows without a header, and all
     * others go through addCardRow, which can drop empty rows, so adapter positions may differ
     * from indices in rows.
     */
    private void populateRows(final List<CarouselEntry> rows) {
        final ArrayList<CarouselPresenter> leftRows = new ArrayList<>();
        final ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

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
        setAdapter(rowsAdapter);
    }

    /**
     * Returns true when it has shown a dialog instead of letting the asset open. A visibility
     * rights value of preview, compared ignoring case, is checked before the status and opens the
     * premium countdown dialog. Otherwise a MISSING_SUBSCRIPTION status opens a premium dialog
     * whose only button dismisses it. With no carousel element the rights value is empty and the
     * status is null, so it returns false.
     */
    private boolean handleSpecialContent(ContentAsset asset) {
        ContentElement.VisibilityStatus visibilityStatus = asset.getCarouselElement() == null ? null : asset.getCarouselElement().getVisibilityDetails();
        String visibilityStats = asset.getCarouselElement() == null ? "": asset.getCarouselElement().getVisibilityRights();

        if ((visibilityStats != null) && (visibilityStats.equalsIgnoreCase("preview"))) {
            Dialogs.showPremiumCountdownDialog(getActivity(), asset);
            return true;
        } else if ((visibilityStatus != null) && (visibilityStatus == ContentElement.VisibilityStatus.MISSING_SUBSCRIPTION)) {
            Dialogs.showCancelableDialog(getActivity(), false, R.string.dialog_premium_content_title,
                                           R.string.dialog_premium_content_subtitle,
                                           R.string.dialog_premium_content_button_ok,
                                           (dialog, which) -> dialog.dismiss());
            return true;
        }
        return false;
    }

    /**
     * Requests the category's items from its VOD assets URL, together with the clicked row. The
     * answer arrives through itemsObserver.
     */
    private void openCategory(ContentAsset content) {
        viewModel.loadCategoryItems(content.getCarouselElement().getVodAssetsUrl(), rows.get(selectedRowIndex));
    }

    /**
     * Stores the dashboard item under public_dashboard_extra, the key that onActivityCreated reads
     * back.
     */
    public static LeanbackDashboardFragment newInstance(DashboardItem dashboardItem) {
        LeanbackDashboardFragment fragment = new LeanbackDashboardFragment();

        Bundle args = new Bundle();
        args.putSerializable("public_dashboard_extra", dashboardItem);
        fragment.setArguments(args);

        return fragment;
    }



    private void setupWindow() {
        BackgroundManager.getInstance(getActivity());
        ContextCompat.getDrawable(getActivity(), R.drawable.default_background);
        // Fills displayMetrics with the size of the default display.
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Sets the host activity's static isPaused flag before launching, then opens the item's
     * details URL in a custom tab. Any exception from the launch is reported with a toast instead
     * of propagating, and the flag stays set in that case.
     */
    private void openExternalBrowser(final ContentAsset item) {
        MainActivity.isPaused = true;
        final CustomTabsIntent urlLauncher = new CustomTabsIntent.Builder().build();

        try {
            urlLauncher.launchUrl(getContext(), Uri.parse(item.getCarouselElement().getDetailsUrl()));
        } catch (Exception e) {
            ToastUtils.show(getContext(),getString(R.string.missing_browser_component));
            return;
        }
    }

    /**
     * Banner rows get a ListRow without a header. They are added whatever number of items the
     * presenter ends up holding, and the row index i is passed to presentRow along with the entry.
     */
    private void addBannerRow(final List<CarouselEntry> rows, final ArrayObjectAdapter rowsAdapter, final int i) {
        final BannerCardPresenter carouselPresenter = new BannerCardPresenter(appContext);
        final CarouselPresenter presenter = new CarouselPresenter(carouselPresenter);
        presenter.presentRow(rows.get(i), appContext, i);
        rowsAdapter.add(new ListRow(presenter));
    }


    private void addCardRow(final List<CarouselEntry> rows, final ArrayObjectAdapter rowsAdapter, final int i) {
        boolean isLearningApp = true;
        HeaderItem header;
        final ContentPresenter contentPresenter = new ContentPresenter(appContext);
        final CarouselPresenter presenter = new CarouselPresenter(contentPresenter);
        presenter.presentRow(rows.get(i), appContext, i);

        // The header uses the carousel's localized title for the current country code when that
        // map has an entry, and falls back to the plain title otherwise. For example, if the map
        // only holds a title for another country, the plain title is shown. The header id is the
        // row index i.
        isLearningApp = (rows.get(i).getCarousel().getLocalizedTitles() != null) &&
                        (rows.get(i).getCarousel().getLocalizedTitles().get(LocaleHelper.getCurrentCountryCode()) != null);
        if (isLearningApp) {
            String carouselTitle = (String) rows.get(i).getCarousel().getLocalizedTitles().get(LocaleHelper.getCurrentCountryCode());
            header = new HeaderItem(i, carouselTitle);
        } else {
            header = new HeaderItem(i, rows.get(i).getCarousel().getTitle());
        }

        boolean hasContent = presenter.size() > 0;
        // The card row is added only when presenter.size() is positive.
        if (hasContent) {
            rowsAdapter.add(new ListRow(header, presenter));
        }
    }

    /**
     * Requires the host context to be a MainActivity, which opens the carousel element.
     */
    private void openContentDetails(final ContentAsset item) {
        ((MainActivity)getContext()).openAsset(null, item.getCarouselElement());
    }


    /**
     * Closes any menu dialogs, tags every item with the row's content size and opens a grid of the
     * row's items. The see-more entry itself is left out of the grid, though it is tagged as well.
     */
    private void openRowItems(final CarouselEntry row) {
        ((MainActivity)getContext()).dismissMenuDialogs();

        final ArrayList<ContentElement> items = new ArrayList<>();
        for (final ContentElement item : row.getCarousel().getItems()) {
            item.setDashboardType(row.getContentSize());
            if (!item.isSeeMore()) {
                items.add(item);
            }
        }
        ((MainActivity)getContext()).addFragment(CarouselGridFragment.newCarouselInstance(items, row), "VerticalGridFragment");
    }

    private void setupListeners() {
        setOnItemViewClickedListener(new ItemClickListener());
        setOnItemViewSelectedListener(new ItemSelectedListener());
    }

    private final class ItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(final Presenter.ViewHolder itemViewHolder,
                      final Object item,
                      final RowPresenter.ViewHolder rowViewHolder, final Row row) {
            if (!(item instanceof ContentAsset)) {
                return;
            }
            final ContentAsset selectedItem = (ContentAsset) item;
        }
    }

    private final class ItemClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(
                final Presenter.ViewHolder itemViewHolder,
                final Object item,
                final RowPresenter.ViewHolder rowViewHolder,
                final Row row) {
            // The checks run in a fixed order. A see-more item opens the row grid, a TV series
            // requests series details, and a VOD category requests category items. Any other item
            // in a banner row opens the browser, and everything else must pass the premium checks
            // before details open. So a TV series item inside a banner row loads series details
            // rather than opening the browser.
            if (item instanceof ContentAsset) {
                ContentAsset clickedItem = (ContentAsset) item;

                ContentElement contentElement = clickedItem.getCarouselElement();
                boolean seeMore = false;
                if(contentElement != null) {
                    seeMore = clickedItem.getCarouselElement().isSeeMore();
                }

                boolean isVodCategory = contentElement != null && contentElement.getType() ==  ContentElement.ContentType.VOD_CATEGORY;

                // The item's dashboard id is used directly as an index into rows. It is stored for
                // the observers that answer the series and category requests.
                selectedRowIndex = clickedItem.getDashboardId();
                boolean isBannerRow = rows.get(selectedRowIndex).getContentSize() == CarouselEntry.ContentSize.BANNER;
                boolean isTVSeries = contentElement != null && contentElement.getType() ==  ContentElement.ContentType.TV_SERIES;
                if (seeMore) {
                    openRowItems(rows.get(selectedRowIndex));
                } else if (isTVSeries) {
                    // Series details come back through detailsObserver, which opens the media
                    // details screen.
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
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadersState(3);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Tells the host which fragment tag is now in front, then returns focus to this view so
        // the remote can navigate it.
        if (getActivity() != null) {
            final MainActivity hostingActivity = (MainActivity) getActivity();
            hostingActivity.showFragmentForTag("LeanbackDashboardFragment");
        }
        getView().requestFocus();

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onActivityCreated(savedInstanceState);

        // Replaces the context stored in onAttach with the application context, and the row
        // presenters are then built with it.
        appContext = getActivity().getApplicationContext();
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);

        // Category and series results are observed before the early return below, so they stay
        // attached on the back-button path as well.
        viewModel.getCategoryItems().observe(this, itemsObserver);
        viewModel.getSeriesDetails().observe(this, detailsObserver);

        setupWindow();

        // These are the host activity's intent extras, which are separate from this fragment's own
        // arguments checked next.
        Bundle arguments = getActivity().getIntent().getExtras();
        if (getArguments() != null) {
            dashboardConfig = (DashboardItem) getArguments().getSerializable("public_dashboard_extra");
            // When the host intent carries EXTRA_BACK_BUTTON, the extra is consumed and the method
            // returns before binding the view model or setting the listeners, so no dashboard load
            // starts on this pass. When the fragment has no arguments, only the listeners are set.
            if((arguments != null) && (arguments.containsKey("EXTRA_BACK_BUTTON"))) {
                getActivity().getIntent().removeExtra("EXTRA_BACK_BUTTON");
                return;
            }

            getProgressBarManager().enableProgressBar();
            getProgressBarManager().show();
            bindViewModel(viewModel);
        }

        setupListeners();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.appContext = context;

        // Registering with this fragment as lifecycle owner removes the callback when the fragment
        // is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, this.backPressedCallback);
    }

    // Swallows back presses while this fragment is shown.
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {


        }
    };


    /**
     * Opens a grid for the category items requested by openCategory, labelled with the row at
     * selectedRowIndex. The list is cast to ArrayList, so the view model has to deliver that type.
     */
    private Observer<List<ContentElement>> itemsObserver = new Observer<List<ContentElement>>() {
        @Override
        public void onChanged(List<ContentElement> contentElements) {
            ((MainActivity)getContext())
                    .addFragment(CarouselGridFragment.newCarouselInstance((ArrayList<ContentElement>)contentElements,
                                      rows.get(selectedRowIndex)),
                                 "VerticalGridFragment");
    }};

    /**
     * Null series details are ignored. Otherwise the asset is wrapped in a ContentSummary and
     * shown in a MediaItemDetailsFragment.
     */
    private Observer<ContentAsset> detailsObserver = new Observer<ContentAsset>() {
        @Override
        public void onChanged(ContentAsset contentAsset) {
            if (contentAsset != null) {
                openMediaDetails(contentAsset);
            }
    } };

    private void openMediaDetails(ContentAsset contentAsset) {
        ContentSummary vodDetailsModel = new ContentSummary(contentAsset);
        ((MainActivity)getContext()).addFragment(MediaItemDetailsFragment.newInstance(vodDetailsModel), "MediaItemDetailsFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            Log.d(TAG, "onDestroy: " + timer.toString());
            timer.cancel();
        }
    }
}
