/*
 * Builds a dashboard screen by adding one custom view per carousel entry to a vertical layout.
 * Arguments read in onAttach choose the source. A serialized public dashboard is loaded through
 * DashboardViewModel, whose loaded state feeds the same addElements path; otherwise a serialized
 * entry list is drawn directly when the view is created. A true empty state clears the layout and
 * shows an empty-watchlist view instead. Entries with no assets are skipped, and the rest become a
 * top block, a carousel or a banner according to content size.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrorio.CarouselEntry;
import com.lanrorio.ContentElement;
import com.lanrorio.DashboardItem;
import com.app.events.LoadResult;
import com.elviren.tv.R;
import com.app.util.DimensionUtil;
import com.app.util.LocaleHelper;
import com.view.activities.MainActivity;
import com.viewmodel.DashboardViewModel;
import com.obrora.BannerView;
import com.obrora.CarouselView;
import com.obrora.EmptyWatchlistView;
import com.obrora.TopBlockView;

import java.util.List;

public class DashboardFragment extends BaseFragment {

	@BindView(R.id.main_layout)
	LinearLayout mainLayout;

	/**
	 * Read only when the arguments carry no public dashboard; onCreateView then passes it straight
	 * to addElements.
	 */
	private List<CarouselEntry> dashboardElements;
	private DashboardItem publicDashboard;
	private String title;
	private BannerView bannerView;
	private Unbinder unbinder;

	/**
	 * Only Loaded results add views, and those views are appended after whatever the layout
	 * already holds.
	 */
	private Observer<LoadResult> stateObserver = result -> {
		if (result instanceof LoadResult.Loaded) {
			addElements(((LoadResult.Loaded) result).getItems());
			hideKeyboard(mainLayout);
		}
	};

	private Observer<Boolean> emptyObserver = value -> {
		if (value == Boolean.TRUE) {
			showEmptyState();
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Bundle args = getArguments();
		if (args != null) {
			// A public dashboard takes priority: the element-list argument is read only when this
			// key is absent or null.
			publicDashboard = (DashboardItem) args.getSerializable("public_dashboard_extra");
			if (publicDashboard == null) {
				//noinspection unchecked
				dashboardElements = (List<CarouselEntry>) args.getSerializable("dashboard_elements_list_extra");
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		DashboardViewModel viewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
		viewModel.getDashboardState().observe(this, stateObserver);
		viewModel.getEmptyState().observe(this, emptyObserver);

		// Only a public dashboard triggers loadDashboard; the element-list case is drawn in
		// onCreateView instead.
		if (publicDashboard != null) {
			viewModel.loadDashboard(publicDashboard);
		}
	}

	@Override
	public boolean isAccessRestricted() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
		unbinder = ButterKnife.bind(this, view);

		// With a public dashboard the layout starts empty and waits for the view model; otherwise
		// the element list is drawn at once.
		if (publicDashboard != null) {
			resolveTitle();
		} else {
			addElements(dashboardElements);
		}
		hideKeyboard(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	private void addBannerElement(CarouselEntry dashboardElement) {
		bannerView = new BannerView(getContext());
		// Only the first asset of a banner entry is used, cast to ContentElement. The banner view
		// is still added to the layout when that asset or its image url is null, just without an
		// image or link.
		ContentElement bannerElement = (ContentElement) dashboardElement.getCarousel().getAssets().get(0);
		if (bannerElement != null && bannerElement.getImageUrl() != null) {
			bannerView.loadImage(bannerElement.getImageUrl());
			String detailsUrl = bannerElement.getDetailsUrl();
			// Example: a details url ending in ?&vf=dash loses that suffix. replace removes every
			// occurrence of the text, not only the last one.
			if(detailsUrl.contains("?&vf=dash"))
            {
                detailsUrl = detailsUrl.replace("?&vf=dash","");
            }
			bannerView.setBannerExternalUrl(detailsUrl);
			bannerView.setFocusableInTouchMode(true);
		}
		mainLayout.addView(bannerView);
	}

	private void addCarouselElement(CarouselEntry dashboardElement) {
		CarouselView carouselView = new CarouselView(getContext());
		// The title for the current country code is preferred; without a titles map, or without an
		// entry for that code, the plain title is used.
		if (dashboardElement.getCarousel().getTitles() != null && dashboardElement.getCarousel().getTitles().get(LocaleHelper.getCurrentCountryCode()) != null) {
			carouselView.setTitle((String) dashboardElement.getCarousel().getTitles().get(LocaleHelper.getCurrentCountryCode()));
		} else {
			carouselView.setTitle(dashboardElement.getCarousel().getTitle());
		}
		carouselView.setContentSize(dashboardElement);
		carouselView.setAssets(dashboardElement.getCarousel().getAssets(), false);
		carouselView.setDashboardElement(dashboardElement);
		// The tag comparison ignores case, and the see-more control is also hidden when the plain
		// title contains the live TV string.
		boolean hide = dashboardElement.getCarouselTag() != null &&
				dashboardElement.getCarouselTag().equalsIgnoreCase("HIDE_SHOW_MORE");
		if (dashboardElement.getCarousel().getTitle().contains(getString(R.string.title_live_tv)) || hide) {
			carouselView.hideSeeMore();
		}
		mainLayout.addView(carouselView);
	}

	private void addTopBlockElement(CarouselEntry dashboardElement) {
		if (dashboardElement.getCarousel().getAssets().size() > 0) {
			TopBlockView topBlockView = new TopBlockView(getContext());
			topBlockView.setMovies(dashboardElement.getCarousel().getAssets());
			topBlockView.setDashboardElement(dashboardElement);
			mainLayout.addView(topBlockView);
		}
	}

	private void showEmptyState() {
		// Removes every view added so far, including loaded carousels, before adding the empty
		// view with side and top margins taken from dimension resources.
		mainLayout.removeAllViews();
		EmptyWatchlistView emptyWatchlistView = new EmptyWatchlistView(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int topMargin = getResources().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_top);
		int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.watchlist_empty_state_margin_left_right);

		layoutParams.setMargins(horizontalMargin, topMargin, horizontalMargin, 0);
		emptyWatchlistView.setLayoutParams(layoutParams);

		mainLayout.addView(emptyWatchlistView);
	}

	private void addElements(List<CarouselEntry> dashboardElements) {
		// The list must not be null. Content sizes other than the five handled here are skipped
		// without adding a view.
		for (CarouselEntry dashboardElement : dashboardElements) {
			if (dashboardElement.getCarousel().getAssets() != null && dashboardElement.getCarousel().getAssets().size() > 0) {
				if (dashboardElement.getContentSize() == CarouselEntry.ContentSize.TOP_BLOCK) {
					addTopBlockElement(dashboardElement);
				} else if (dashboardElement.getContentSize() == CarouselEntry.ContentSize.SMALL ||
						dashboardElement.getContentSize() == CarouselEntry.ContentSize.MEDIUM ||
						dashboardElement.getContentSize() == CarouselEntry.ContentSize.LARGE) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, (int) DimensionUtil.dpToPx(1.0F, mainLayout.getContext()));
					View separator = new View(mainLayout.getContext());
					separator.setBackgroundColor(getResources().getColor(R.color.carousel_separator_background));
					addCarouselElement(dashboardElement);
				} else if (dashboardElement.getContentSize() == CarouselEntry.ContentSize.BANNER) {
					addBannerElement(dashboardElement);
				}
			}
		}
	}

	private void resolveTitle() {
		title = null;
		// Example: a titles map that holds a string for the current country code yields that
		// string, while an empty map or a missing code falls back to getTitle.
		if (publicDashboard.getTitles() != null && publicDashboard.getTitles().size() > 0) {
			title = (String) publicDashboard.getTitles().get(LocaleHelper.getCurrentCountryCode());
		}
		if (title == null) {
			title = publicDashboard.getTitle();
		}
	}

	public String getTitle() {
		return title;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asks the host MainActivity to show the fragment under this fixed tag each time it
		// resumes; the cast requires that host type.
		if (getActivity() != null) {
			MainActivity activity = (MainActivity) getActivity();
			activity.showFragmentForTag("DashboardFragment");
		}
	}
}
