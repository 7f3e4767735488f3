/*
 * Shows the content of one carousel as a paged grid of movie cards and loads further pages as the
 * user nears the end. onCreateView reads the carousel entry from the arguments, builds the grid
 * and adapter through setupRecyclerView, and fills the first items through populateItems, or shows
 * a plain element list when no entry was given. The scroll listener calls loadNextPage, which
 * fetches the next page from one of three URLs and appends it; page, loading and reachedEnd are
 * shared between them. The entry's content size is switched to ALL while the view exists and
 * restored in onDestroyView.
 */
package com.view.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrorio.CarouselEntry;
import com.lanrorio.CarouselPage;
import com.lanrorio.CarouselPage2;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.lanrorio.PagedContent;
import com.melrora.CarouselAdapter;
import com.melrora.LargeMovieCard;
import com.melrora.MovieCard;
import com.di.ComponentHolder;
import com.elviren.tv.R;
import com.network.ApiClient;
import com.app.api.BackendApi;
import com.app.util.Logger;
import com.app.util.PlaybackSession;
import com.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment representing a list of Items.
 */
public class MovieListFragment extends BaseFragment {

    /**
     * Replaced on each updateSpanCount call; the scroll listener reads this field rather than a
     * captured copy, so after a rotation it measures the new manager.
     */
    private GridLayoutManager layoutManager;

    @BindView(R.id.fragment_movie_list_recycler_view)
    RecyclerView recyclerView;

    private CarouselAdapter adapter;

    private CarouselEntry dashboardElement;

    private Unbinder unbinder;

    /**
     * page is the last page requested, loading blocks overlapping requests, and reachedEnd stops
     * paging after an empty page; onDestroyView resets all three.
     */
    private int page = 0;
    private boolean reachedEnd = false;
    private boolean loading = false;
    /**
     * Set by populateItems when the carousel holds exactly one category or series; that element's
     * assets URL then becomes the paging source.
     */
    private ContentElement soleItem;
    /**
     * The entry's content size as passed in, kept so onDestroyView can undo the switch to ALL.
     */
    private CarouselEntry.ContentSize argContentSize;

    @Inject
    ApiClient apiClient;
    @Inject
    PlaybackSession session;

    /**
     * Builds a new grid manager: portrait gives 4 columns on tablets and 2 on phones, landscape
     * gives 5 on both, and any other orientation keeps 1. The caller must attach the field to the
     * RecyclerView for the change to show.
     */
    private void updateSpanCount(int orientation) {
        layoutManager = new GridLayoutManager(getActivity(), 1);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            if (isTablet) {
                layoutManager.setSpanCount(4);
            } else {
                layoutManager.setSpanCount(2);
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            if (isTablet) {
                layoutManager.setSpanCount(5);
            } else {
                layoutManager.setSpanCount(5);
            }
        }
    }

    /**
     * Picks one of three paging sources: the sole category's assets, the carousel details URL, or
     * a videoContent URL. Each path increments page and sets loading before the request, and the
     * response or a failure clears loading.
     */
    private void loadNextPage() {
        if (soleItem != null) {
            loading = true;
            page++;

            // populateItems already loaded page 0 for the sole item, so the first call here asks
            // for page 1, ten assets at a time.
            apiClient.createService(BackendApi.class)
                    .getConfigByUrl(ApiClient.withPreviewParams(soleItem.getVodAssetsUrl()
                            + "&page="
                            + page
                            + "&size=10&detailed=true&visibilityRights=PREVIEW"))
                    .enqueue(new Callback<PagedContent>() {
                        @Override
                        public void onResponse(Call<PagedContent> call, Response<PagedContent> response) {
                            if (response.body() != null) {
                                List<ContentElement> items = new ArrayList<>();
                                List<ContentAsset> assets = response.body().getContent();
                                if (assets.size() > 0) {
                                    for (ContentAsset contentAsset : assets) {
                                        ContentElement contentElement = new ContentElement();
                                        contentElement.setTitle(contentAsset.getMetadata().getTitle());
                                        contentElement.setDescription(contentAsset.getMetadata().getDescription());
                                        contentElement.setPosterUrl(contentAsset.getPosterUrl());
                                        contentElement.setType(ContentElement.ContentType.VOD_ASSET);
                                        // Signed-in sessions get the private asset path and
                                        // anonymous ones the public path.
                                        if (session.getAccount() != null) {
                                            contentElement.setDetailsUrl("/sb/asset/" + contentAsset.getId());
                                        } else {
                                            contentElement.setDetailsUrl("/sb/public/asset/" + contentAsset.getId());
                                        }

                                        // Any play status other than OK marks the card as preview
                                        // only.
                                        final boolean isPreviewOnly = contentAsset.getPlayStatus() != ContentAsset.PlayStatus.OK;
                                        contentElement.setPreviewOnly(isPreviewOnly);

                                        items.add(contentElement);
                                    }
                                    adapter.appendItems(items);
                                } else {
                                    // Only an empty page ends paging; a null body or a failure
                                    // leaves reachedEnd false, and because page was already
                                    // incremented, the next trigger asks for the page after it.
                                    reachedEnd = true;
                                }
                            }
                            loading = false;
                        }

                        @Override
                        public void onFailure(Call<PagedContent> call, Throwable t) {
                            Logger.logError("MovieListFragment", "Could NOT get Asset Url.", t);
                            loading = false;
                        }
                    });
        } else {
            // Details URLs without "videoContent" are paged by appending the page number and a
            // size of 20.
            if (dashboardElement != null && !dashboardElement.getDetailsUrl().contains("videoContent")) {
                loading = true;
                page++;
                apiClient.createService(BackendApi.class).getSchemeByUrl(dashboardElement.getDetailsUrl()
                        + "&page="
                        + page
                        + "&size=20&detailed=true&visibilityRights=PREVIEW")
                        .enqueue(new Callback<CarouselPage>() {
                            @Override
                            public void onResponse(Call<CarouselPage> call, Response<CarouselPage> response) {
                                if (response.body() != null) {
                                    List<ContentElement> items = response.body().getContent();
                                    if (items.size() > 0) {
                                        adapter.appendItems(items);
                                    } else {
                                        reachedEnd = true;
                                    }
                                }
                                loading = false;
                            }

                            @Override
                            public void onFailure(Call<CarouselPage> call, Throwable t) {
                                Logger.logError("MovieListFragment", "Could NOT get Carousel Elements.", t);
                                loading = false;
                            }
                        });
            } else {
                if (dashboardElement != null && dashboardElement.getDetailsUrl().contains("videoContent")) {
                    loading = true;
                    page++;
                    // Replaces the URL's last character with the page number, so a URL ending in
                    // "page=0" becomes "page=1" on the first call and "page=10" on the tenth.
                    final String url = String.format("%s%d", dashboardElement.getDetailsUrl().substring(0, dashboardElement.getDetailsUrl().length() - 1), page);
                    apiClient.createService(BackendApi.class)
                            .getVersionByUrl(url)
                            .enqueue(new Callback<CarouselPage2>() {
                                @Override
                                public void onResponse(Call<CarouselPage2> call, Response<CarouselPage2> response) {
                                    if (response.body() != null) {
                                        List<ContentElement> items = response.body().getCarouselElementsContent();
                                        for (ContentElement element: items) {
                                            String detailsUrl;
                                            // Series get a tvSeries details path and are marked
                                            // playable; other elements get an asset path. Both
                                            // carry the subscription as tenantId and pick the
                                            // public path when no account is signed in.
                                            if (url.contains("TV_SERIES")) {
                                                if (session.getAccount() != null) {
                                                    detailsUrl = "/sb/tvSeries/" + element.getId() + "?tenantId=" + session.getSubscription() + "&deviceType=STB&mdwVer=3.0";
                                                } else {
                                                    detailsUrl = "/sb/public/tvSeries/" + element.getId() + "?tenantId=" + session.getSubscription() + "&deviceType=STB&mdwVer=3.0";
                                                }
                                                element.setPlayStatus(ContentAsset.PlayStatus.OK);
                                            } else {
                                                if (session.getAccount() != null) {
                                                    detailsUrl = "sb/asset/" + element.getId() + "?tenantId=" + session.getSubscription() + "&deviceType=STB&mdwVer=3.0";
                                                } else {
                                                    detailsUrl = "sb/public/asset/" + element.getId() + "?tenantId=" + session.getSubscription() + "&deviceType=STB&mdwVer=3.0";
                                                }
                                            }
                                            element.setDetailsUrl(detailsUrl);
                                        }
                                        // An empty page ends paging; otherwise a copy of the page
                                        // is appended.
                                        if (items.size() > 0) {
                                            List<ContentElement> contentElementList = new ArrayList<>();
                                            contentElementList.addAll(items);
                                            adapter.appendItems(contentElementList);
                                        } else {
                                            reachedEnd = true;
                                        }
                                    }
                                    loading = false;
                                }

                                @Override
                                public void onFailure(Call<CarouselPage2> call, Throwable t) {
                                    Logger.logError("MovieListFragment", "Could NOT get Carousel Elements.", t);
                                    loading = false;
                                }
                            });
                }
            }
        }
    }

    /**
     * Packs the title and carousel entry into the arguments that onCreateView reads.
     */
    public static MovieListFragment newInstance(String title, CarouselEntry items) {
        MovieListFragment movieListFragment = new MovieListFragment();

        Bundle args = new Bundle();
        args.putString("movie_list_title_extra", title);
        args.putSerializable("dashboard_element_extra", items);
        movieListFragment.setArguments(args);

        return movieListFragment;
    }

    /**
     * Copies the carousel content and tags each element with the entry's content size, which
     * onCreateView has not yet switched to ALL. Every category or series also gets a one-item
     * request for its first episode, stored on the element shared by both lists when it arrives.
     * With exactly one category, that category is removed from the copy and its first ten assets
     * are appended before the adapter is filled; otherwise the adapter is filled at once and no
     * paging source is set.
     */
    private void populateItems(CarouselEntry dashboardElement) {
        List<ContentElement> carouselElements = dashboardElement.getCarousel().getContent();
        final List<ContentElement> items = new ArrayList<>(carouselElements);
        for (ContentElement contentElement : items) {
            contentElement.setDashboardType(this.dashboardElement.getContentSize());
        }
        List<ContentElement> categories = new ArrayList<>();
        for (ContentElement contentElement : carouselElements) {
            if (contentElement.getType() == ContentElement.ContentType.VOD_CATEGORY || contentElement.getType() == ContentElement.ContentType.TV_SERIES) {
                categories.add(contentElement);
                apiClient.createService(BackendApi.class).getConfigByUrl(ApiClient.withPreviewParams(contentElement.getVodAssetsUrl() + "&f_metadata.episodeNumber=1&size=1")).enqueue(new Callback<PagedContent>() {
                    @Override
                    public void onResponse(Call<PagedContent> call, Response<PagedContent> response) {
                        // A null body, null content or empty result leaves the first episode
                        // unset; failures are only logged.
                        if (response.body() != null && response.body().getContent() != null && response.body().getContent().size() > 0) {
                            contentElement.setFirstEpisode(response.body().getContent().get(0));
                        }
                    }
                    @Override
                    public void onFailure(Call<PagedContent> call, Throwable t) {
                        Logger.logError("MovieListFragment", "Could NOT get Asset Url.", t);
                    }
                });
            }
        }
        if (categories.size() == 1) {
            soleItem = categories.get(0);
            items.remove(soleItem);
            // Only a response with a body fills the adapter, so after a failure or a null body
            // setItems is never called for this entry.
            apiClient.createService(BackendApi.class).getConfigByUrl(ApiClient.withPreviewParams(soleItem.getVodAssetsUrl()
                    + "&page=0&size=10&deviceType=STB")).enqueue(new Callback<PagedContent>() {
                @Override
                public void onResponse(Call<PagedContent> call, Response<PagedContent> response) {
                    if (response.body() != null) {
                        for (ContentAsset contentAsset : response.body().getContent()) {
                            ContentElement contentElement = new ContentElement();
                            contentElement.setTitle(contentAsset.getMetadata().getTitle());
                            contentElement.setDescription(contentAsset.getMetadata().getDescription());
                            contentElement.setPosterUrl(contentAsset.getPosterUrl());
                            contentElement.setType(ContentElement.ContentType.VOD_ASSET);
                            if (session.getAccount() != null) {
                                contentElement.setDetailsUrl("/sb/asset/" + contentAsset.getId());
                            } else {
                                contentElement.setDetailsUrl("/sb/public/asset/" + contentAsset.getId());
                            }
                            items.add(contentElement);
                        }
                        adapter.setItems(items);
                    }
                }

                @Override
                public void onFailure(Call<PagedContent> call, Throwable t) {
                    Logger.logError("MovieListFragment", "Could NOT get Asset Url.", t);
                }
            });
        } else {
            adapter.setItems(items);
        }
    }

    private void setupRecyclerView() {
        updateSpanCount(getResources().getConfiguration().orientation);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter type depends on the content size read before onCreateView overwrites it with
        // ALL; LARGE gives large cards, and anything else, including null, gives regular cards.
        if (dashboardElement != null && dashboardElement.getContentSize() != null && dashboardElement.getContentSize() == CarouselEntry.ContentSize.LARGE) {
            recyclerView.setAdapter(this.adapter = new LargeMovieCard(getContext()));
        } else {
            recyclerView.setAdapter(this.adapter = new MovieCard(getContext()));
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging is skipped while a request runs or after an empty page. Otherwise it
                // fires when the last visible item is within five of the total and the total is a
                // multiple of ten: first 12, visible 8, total 20 gives 25 >= 20, so the next page
                // loads, while a total of 23 after a short page never triggers.
                if (!loading && !reachedEnd) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // Call the load more function when the user is about to reach the last item
                    if (firstVisibleItemPosition + visibleItemCount + 5 >= totalItemCount && totalItemCount % 10 == 0) {
                        // Reached the end of the list, load more data
                        loadNextPage();
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hosting activity must be a MainActivity, or this cast throws ClassCastException.
        if (this.getActivity() != null) {
            ((MainActivity) getActivity()).showFragmentForTag("MovieListFragment");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens here so apiClient and session are set before onCreateView and the
        // network callbacks use them.
        ComponentHolder.getComponent().injectMovieListFragment(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A rotation builds a new grid manager and attaches it only when a view exists, since
        // recyclerView is null without one.
        updateSpanCount(newConfig.orientation);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        Bundle args = getArguments();
        List<ContentElement> contentElements = null;
        if (args != null) {
            String title = getArguments().getString("movie_list_title_extra");
            dashboardElement = (CarouselEntry) args.getSerializable("dashboard_element_extra");
        }
        // Without a carousel entry, the arguments must carry an element list; its last element is
        // dropped and the rest shown directly, so that list must not be empty.
        if (args != null && dashboardElement == null) {
            contentElements = new ArrayList<>((List<ContentElement>) args.getSerializable("carousel_elements_extra"));
            // setupRecyclerView must run before adapter is used, because it creates the adapter.
            setupRecyclerView();
            contentElements.remove(contentElements.size() - 1);
            adapter.setItems(contentElements);
        } else {
            // Order matters: the adapter choice and the element tags in populateItems read the
            // original content size, which is then saved and replaced with ALL.
            setupRecyclerView();
            populateItems(dashboardElement);
            argContentSize = dashboardElement.getContentSize();
            dashboardElement.setContentSize(CarouselEntry.ContentSize.ALL);
        }
        this.hideKeyboard(view);
        // Runs on both paths; on the element-list path the category passed is null.
        adapter.setCategory(dashboardElement);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Restores the content size saved in onCreateView on the shared entry.
        if (dashboardElement != null) {
            dashboardElement.setContentSize(argContentSize);
        }
        // Resets paging so a recreated view starts again from page 0.
        page = 0;
        reachedEnd = false;
        loading = false;
    }

    @Override
    public boolean isAccessRestricted() {
        return true;
    }
}
