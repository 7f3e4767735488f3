/*
 * Shows one content carousel in a full-screen dialog, taken either from a dashboard fetched
 * through DashboardViewModel or from a list of entries passed in the arguments. onAttach reads the
 * arguments, onCreateView binds views, draws a passed-in list and styles the window, and
 * onActivityCreated registers observers and starts the fetch when dashboard parameters exist. A
 * Loaded result draws the first entry at menu size, while an empty state replaces the layout with
 * an empty-state view. An entry without carousel content triggers at most one refetch. Pressing
 * D-pad up dismisses the dialog.
 */
package com.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrorio.CarouselEntry;
import com.lanrorio.DashboardItem;
import com.app.events.LoadResult;
import com.elviren.tv.R;
import com.app.util.LocaleHelper;
import com.app.util.ViewUtils;
import com.viewmodel.DashboardViewModel;
import com.obrora.CarouselView;
import com.obrora.EmptyStateView;

import java.util.List;

public class MenuDashboardDialogFragment extends DialogFragment {

    private DashboardItem dashboardParams;
    private DashboardViewModel viewModel = null;
    /**
     * Set when the first refetch starts and never cleared in this class, so a second bad entry
     * does not trigger another load.
     */
    private boolean reloadRequested = false;

    private Unbinder unbinder;

    @BindView(R.id.main_layout)
    LinearLayout mainLayout;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private String title;

    private List<CarouselEntry> dashboardElements;

    /**
     * Results other than Loaded only hide the spinner.
     */
    private Observer<LoadResult> stateObserver = loadResult -> {
        progressBar.setVisibility(View.GONE);
        if (loadResult instanceof LoadResult.Loaded) {
            LoadResult.Loaded loaded = (LoadResult.Loaded) loadResult;
            List<CarouselEntry> items = loaded.getItems();
            showDashboardElements(items);
            ViewUtils.prepareView(getContext(), mainLayout);
        }
    };

    private Observer<Boolean> emptyStateObserver = isEmpty -> {
        progressBar.setVisibility(View.GONE);
        if (isEmpty == Boolean.TRUE) {
            showEmptyState();
        }
    };

    /**
     * A missing entry, carousel or content triggers one new dashboard fetch instead of drawing. No
     * fetch happens until both the view model and the parameters are set.
     */
    private void addCarouselView(CarouselEntry dashboardElement) {
        if (dashboardElement == null || dashboardElement.getCarousel() == null || dashboardElement.getCarousel().getContent() == null) {
            if (viewModel != null && dashboardParams != null && !reloadRequested) {
                reloadRequested = true;
                progressBar.setVisibility(View.VISIBLE);
                viewModel.loadDashboard(dashboardParams);
            }
        } else {
            CarouselView carouselView = new CarouselView(getContext());
            carouselView.setTitle("");
            carouselView.setContentSize(dashboardElement);
            carouselView.setAssets(dashboardElement.getCarousel().getContent(), false);
            carouselView.setDashboardElement(dashboardElement);
            boolean hideSeeMore = false;
            // A null tag leaves See more visible unless the title check below hides it; the tag
            // comparison ignores case.
            if(dashboardElement.getCarouselTag() != null)
                hideSeeMore = dashboardElement.getCarouselTag().equalsIgnoreCase("HIDE_SHOW_MORE");
            // The carousel title must be non-null here; See more is hidden when the title contains
            // the localized live TV string.
            if(dashboardElement.getCarousel().getTitle().contains(getString(R.string.title_live_tv)) || hideSeeMore)
                carouselView.hideSeeMore();
            mainLayout.addView(carouselView);
        }
    }

    private void showEmptyState() {
        mainLayout.removeAllViews();
        EmptyStateView emptyStateView = new EmptyStateView(getContext());
        // Full width with wrapped height, top and side margins from dimension resources, and no
        // bottom margin.
        LinearLayout.LayoutParams layoutParams = (new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        final int marginTop = getResources().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_top);
        final int marginLeftRight = getResources().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_left_right);
        layoutParams.setMargins(marginLeftRight, marginTop, marginLeftRight, 0);
        emptyStateView.setLayoutParams(layoutParams);
        mainLayout.addView(emptyStateView);
    }


    /**
     * Only the first entry is drawn, resized to MENU before it is added; the list must hold at
     * least one element, since get(0) throws on an empty list.
     */
    private void showDashboardElements(List<CarouselEntry> items) {
        items.get(0).setContentSize(CarouselEntry.ContentSize.MENU);
        addCarouselView(items.get(0));
    }

    public static MenuDashboardDialogFragment newInstance(DashboardItem dashboardParams) {
        MenuDashboardDialogFragment categoryDashboardDialogFragment = new MenuDashboardDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("public_dashboard_extra", dashboardParams);
        categoryDashboardDialogFragment.setArguments(args);
        return categoryDashboardDialogFragment;
    }

    /**
     * Prefers the title for the current language from the localized map and falls back to getTitle
     * when the map is null, empty or has no entry for that language.
     */
    private void resolveTitle() {
        title = null;
        if (dashboardParams.getLocalizedTitles() != null && dashboardParams.getLocalizedTitles().size() > 0)
            title = (String) dashboardParams.getLocalizedTitles().get(LocaleHelper.getLanguage());
        if (title == null)
            title = dashboardParams.getTitle();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observers are attached before loadDashboard, and the field is set before the load so
        // that a bad entry in the result can start the refetch in addCarouselView.
        DashboardViewModel viewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
        viewModel.getLoadResult().observe(this, stateObserver);
        viewModel.getEmptyState().observe(this, emptyStateObserver);
        this.viewModel = viewModel;
        if (dashboardParams != null) {
            progressBar.setVisibility(View.VISIBLE);
            viewModel.loadDashboard(dashboardParams);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            // The element list is read only when no dashboard parameters were passed, so at most
            // one of the two sources is set.
            this.dashboardParams = (DashboardItem) args.getSerializable("public_dashboard_extra");
            if (this.dashboardParams == null)
                this.dashboardElements = (List<CarouselEntry>) args.getSerializable("dashboard_elements_list_extra");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_dashboard_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (dashboardParams != null) {
            this.resolveTitle();
        } else {
            // This path runs before onActivityCreated sets viewModel, so a bad passed-in entry is
            // skipped without a refetch.
            showDashboardElements(dashboardElements);
        }

        ViewUtils.prepareView(getContext(), mainLayout);

        ColorDrawable colorDrawable = new ColorDrawable(getContext().getResources().getColor(R.color.black_blend_light));

        this.getDialog().getWindow().setBackgroundDrawable(colorDrawable);
        this.getDialog().requestWindowFeature(STYLE_NO_TITLE);

        this.getDialog().setContentView(R.layout.menu_channels_dialog);
        Window win = this.getDialog().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        win.setAttributes(winParams);

        // Sizes the dialog window to fill the screen in both directions.
        this.getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.getDialog().show();

        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // D-pad up dismisses; returning false still lets the dialog handle the key.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    dismiss();
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding, setting the two bound views to null.
        unbinder.unbind();
    }
}
