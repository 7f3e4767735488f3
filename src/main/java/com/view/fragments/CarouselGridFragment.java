/*
 * Shows content cards in a Leanback vertical grid and adds further pages from the backend as the
 * user moves toward the end. Depending on its arguments, the grid pages a carousel's detail URL, a
 * VOD category's asset URL, or an EPG or VOD search-more URL. The first request is started from
 * onCreateLoader, and later ones come from onItemSelected. All loaders share pageNumber, isLoading
 * and isLastPage, and they keep the items list and the grid adapter in step by appending to both.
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
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrorio.CarouselEntry;
import com.lanrorio.CarouselPage;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.lanrorio.PagedContent;
import com.app.model.MediaItem;
import com.app.model.ScheduleItem;
import com.di.ComponentHolder;
import com.elviren.tv.R;
import com.network.ApiClient;
import com.app.api.BackendApi;
import com.network.response.ContentList;
import com.elviren.tv.presenters.ContentPresenter;
import com.app.util.Dialogs;
import com.app.util.LocaleHelper;
import com.app.util.Logger;
import com.app.util.PlaybackSession;
import com.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarouselGridFragment extends VerticalGridSupportFragment implements OnItemViewClickedListener, LoaderManager.LoaderCallbacks<List<ContentElement>>, OnItemViewSelectedListener {

    /**
     * Filled by the members injector during onAttach; they are package-visible so the injector can
     * assign them.
     */
    ApiClient apiClient;
    PlaybackSession sessionManager;

    /**
     * Set only by carousel instances; onViewCreated builds the first cards from it when no search
     * results were given.
     */
    private java.util.ArrayList<ContentElement> carouselElements;
    private CarouselEntry dashboardElement;
    /**
     * Taken from the first carousel element, or LARGE for search; it sizes the grid columns and
     * every card loaded later.
     */
    private CarouselEntry.ContentSize cardSize;
    /**
     * Mirrors the adapter's contents; its first entry supplies the search-more and detail URLs
     * that drive search paging.
     */
    private java.util.ArrayList<ContentAsset> items;

    private ArrayObjectAdapter itemAdapter;

    /**
     * Incremented before each request, so the first request asks for page 1; the cards passed in
     * as arguments count as page 0.
     */
    private int pageNumber = 0;
    /**
     * Set in onStop and onDestroyView, cleared in onStart. While set, every load method returns
     * without issuing a request.
     */
    private boolean isViewDestroyed = false;
    /**
     * Set when a page returns a count that is not a multiple of 20; for example, 13 items ends
     * paging, while exactly 20 does not.
     */
    private boolean isLastPage = false;
    /**
     * Set while a page request is in flight, so selection does not issue another one.
     */
    private boolean isLoading = false;
    private boolean isSearch;
    /**
     * Checked before isSearch when choosing a loader, so a VOD category always pages through its
     * asset URL.
     */
    private boolean isVodCategory = false;

    private Unbinder unbinder;

    /**
     * The element list must not be empty, because onCreate reads its first entry for the card
     * size.
     */
    public static CarouselGridFragment newCarouselInstance(java.util.ArrayList<ContentElement> contentElements, CarouselEntry dashboardElement) {
        CarouselGridFragment fragmentToOpen = new CarouselGridFragment();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("carousel_elements_extra", contentElements);
        bundle.putSerializable("dashboard_element_extra", dashboardElement);
        fragmentToOpen.setArguments(bundle);
        return fragmentToOpen;
    }

    /**
     * The list is stored as a Serializable and read back as an ArrayList in onCreate.
     */
    public static CarouselGridFragment newSearchInstance(List<ContentAsset> searchResults) {
        CarouselGridFragment fragmentToOpen = new CarouselGridFragment();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("SEARCH_ASSET_VODS_EXTRA", (java.io.Serializable) searchResults);
        fragmentToOpen.setArguments(bundle);
        return fragmentToOpen;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        final Bundle arguments = getArguments();

        // An empty default lets onViewCreated tell carousel instances apart from search instances
        // by its size.
        items = new java.util.ArrayList<>();
        if(arguments != null && arguments.containsKey("carousel_elements_extra")) {
            carouselElements = (java.util.ArrayList<ContentElement>) arguments.getSerializable("carousel_elements_extra");
            cardSize = carouselElements.get(0).getDashboardType();
            dashboardElement = (CarouselEntry) arguments.getSerializable("dashboard_element_extra");
        }
        if(arguments != null && arguments.containsKey("SEARCH_ASSET_VODS_EXTRA")) {
            items = (ArrayList<ContentAsset>) arguments.getSerializable("SEARCH_ASSET_VODS_EXTRA");
            isSearch = true;
            cardSize = CarouselEntry.ContentSize.LARGE;
        }
        // Search instances have no dashboard element, so this check is skipped for them.
        if(dashboardElement != null && dashboardElement.getCarousel().getContent().get(0).getType() == ContentElement.ContentType.VOD_CATEGORY) {
            isVodCategory = true;
        }
        // Creating the loader calls onCreateLoader, which issues the first page request; apiClient
        // is already injected by onAttach at this point.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, container);

        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        // Relies on cardSize, which onCreate has already set.
        gridPresenter.setNumberOfColumns(calcColumns(cardSize, container));
        this.setGridPresenter(gridPresenter);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        itemAdapter = new ArrayObjectAdapter(new ContentPresenter(getContext()));
        // Search results are shown as they are; carousel elements are wrapped into assets, each
        // with its own size, and added to both items and the adapter.
        if (items.size() > 0)
            itemAdapter.addAll(0, items);
        else
            for (ContentElement entry : carouselElements) {
                ContentAsset asset = new ContentAsset(entry);
                asset.setContentSize(entry.getDashboardType());
                items.add(asset);
                itemAdapter.add(asset);
            }
        setAdapter(itemAdapter);
        setOnItemViewClickedListener(this);
        setOnItemViewSelectedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showFragmentForTag("VerticalGridFragment");
        }
        // Moves focus into the grid so D-pad navigation starts there.
        getView().requestFocus();
    }

    @Override
    public void onDestroyView() {
        // Set before the view is torn down, so no new page request starts afterwards; responses
        // already in flight still reach the adapter.
        isViewDestroyed = true;
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStop() {
        isViewDestroyed = true;
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        isViewDestroyed = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreate, so the injected clients exist when the first request is issued.
        ComponentHolder.getComponent().injectCarouselGridFragment(this);
    }

    /**
     * Loads the next page of a carousel by appending page, size=20 and detailed=true to the
     * element's details URL, which therefore must already carry a query string. Page 1 becomes
     * "...&page=1&size=20&detailed=true". Each returned element becomes an asset sized to
     * cardSize.
     */
    private void loadCarouselPage() {
        if (isViewDestroyed)
            return;
        // Advances now and is stepped back if the request fails.
        pageNumber++;
        isLoading = true;
        apiClient.createService(BackendApi.class)
                .getSchemeByUrl(dashboardElement.getDetailsUrl() + "&page=" + pageNumber + "&size=20&detailed=true")
                .enqueue(new Callback<CarouselPage>() {
                    @Override
                    public void onResponse(Call<CarouselPage> call, Response<CarouselPage> response) {
                        isLoading = false;
                        // A response without a body adds nothing and keeps the advanced page
                        // number.
                        if (response.body() != null) {
                            List<ContentElement> pageObject = response.body().getContent();
                            if (pageObject.size() > 0) {
                                for (ContentElement entry : pageObject) {
                                    ContentAsset asset = new ContentAsset(entry);
                                    asset.setContentSize(cardSize);
                                    items.add(asset);
                                    itemAdapter.add(asset);
                                }
                                if (response.body().getContent().size() % 20 != 0)
                                    isLastPage = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CarouselPage> call, Throwable t) {
                        isLoading = false;
                        // Stepping back makes the next selection near the end request the same
                        // page again.
                        pageNumber--;
                        Logger.logError("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
                    }
                });
    }

    /**
     * Pages the VOD category through the first carousel element's asset URL, using page size 20
     * and the STB device type, wrapped by withPreviewParams.
     */
    private void loadVodCategoryPage() {
        if (isViewDestroyed)
            return;
        pageNumber++;
        isLoading = true;
        apiClient.createService(BackendApi.class)
                .getConfigByUrl(ApiClient.withPreviewParams(carouselElements.get(0).getVodAssetsUrl() + "&page=" + pageNumber + "&size=20&deviceType=STB"))
                .enqueue(new Callback<PagedContent>() {
                    @Override
                    public void onResponse(Call<PagedContent> call, Response<PagedContent> response) {
                        isLoading = false;
                        if (response.body() != null) {
                            // An empty page returns without setting isLastPage, so a later
                            // selection near the end requests the following page.
                            if (response.body().getContent() == null || response.body().getContent().size() <= 0)
                                return;
                            for (ContentAsset entry : response.body().getContent()){
                                entry.wrapAsCarouselElement(entry);
                                entry.setContentSize(cardSize);
                                items.add(entry);
                                itemAdapter.add(entry);
                            }
                            if (response.body().getContent().size() % 20 != 0)
                                isLastPage = true;

                        }
                    }

                    @Override
                    public void onFailure(Call<PagedContent> call, Throwable t) {
                        isLoading = false;
                        pageNumber--;
                        Logger.logError("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
                    }
                });
    }

    /**
     * Card width from the presenter plus 20 pixels of spacing. The container width is used, or the
     * screen width while the container still reports 0. Example: width 1920 and card 300 give 1920
     * / 320 = 6 columns. At least one column is returned when a card is wider than the screen.
     */
    private int calcColumns(CarouselEntry.ContentSize cardSizeOfTiles, ViewGroup container) {
        int cardWidth = new ContentPresenter(getContext()).getMainWidth(cardSizeOfTiles) + 20;

        int width = container.getWidth() != 0 ? container.getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, Math.abs(width / cardWidth));
    }
    /**
     * Pages EPG search results by replacing the literal "page=0" in the first item's search-more
     * URL with the current page; a URL without that text is requested unchanged. Each schedule
     * item gets an EPG detail URL built with the tenant id before it is wrapped and added.
     */
    private void loadEpgPage() {
        if (isViewDestroyed)
            return;
        pageNumber++;
        isLoading = true;
        String url = items.get(0).getSearchMoreUrl().replace("page=0", "page=" + pageNumber);
        // Worked out once before the request, so every item on this page uses the same tenant id.
        int tenantId = getTenantId();

        apiClient.createService(BackendApi.class)
                .getPlayerByUrl(url)
                .enqueue(new Callback<ContentList>() {
                    @Override
                    public void onResponse(Call<ContentList> call, Response<ContentList> response) {
                        isLoading = false;
                        if (response.body() != null) {
                            List<ScheduleItem> pageObject = response.body().getContent();
                            if (pageObject != null && pageObject.size() > 0) {
                                String detailUrl;
                                for (MediaItem _feedItem : pageObject) {
                                    // For id 42 and tenant 3, this gives
                                    // "sb/epg/42?tenantId=3&deviceType=STB&mdwVer=3.0";
                                    // loadNextSearchPage relies on this "sb/epg/" prefix.
                                    detailUrl = "sb/epg/" + _feedItem.getId() + "?tenantId=" + tenantId + "&deviceType=STB&mdwVer=3.0";
                                    _feedItem.setDetailUrl(detailUrl);
                                    ContentAsset asset = new ContentAsset(_feedItem);
                                    asset.setSearchMoreUrl(url);
                                    items.add(asset);
                                    itemAdapter.add(asset);
                                }
                                if (response.body().getContent().size() % 20 != 0){
                                    isLastPage = true;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ContentList> call, Throwable t) {
                        isLoading = false;
                        // Unlike the other loaders, this failure is not logged.
                        pageNumber--;
                    }
                });
    }

    /**
     * Picks EPG or VOD search paging from the first item's detail URL, so items must not be empty;
     * each branch checks isViewDestroyed itself.
     */
    private void loadNextSearchPage() {
        if (items.get(0).getDetailUrl().contains("sb/epg/")) {
            loadEpgPage();
        } else {
            loadVodSearchPage();
        }
    }

    private void loadVodSearchPage() {
        if (isViewDestroyed)
            return;
        pageNumber++;
        isLoading = true;
        String url = items.get(0).getSearchMoreUrl();
        // Same "page=0" substitution as the EPG loader, applied to the first item's search-more
        // URL.
        url = url.replace("page=0", "page=" + pageNumber);
        apiClient.createService(BackendApi.class)
                .getConfigByUrl(ApiClient.withPreviewParams(url))
                .enqueue(new Callback<PagedContent>() {
                    @Override
                    public void onResponse(Call<PagedContent> call, Response<PagedContent> response) {
                        isLoading = false;
                        if (response.body() != null) {
                            if (response.body().getContent() == null || response.body().getContent().size() <= 0)
                                return;
                            for (ContentAsset entry : response.body().getContent()){
                                entry.wrapAsCarouselElement(entry);
                                entry.setContentSize(cardSize);
                                items.add(entry);
                                itemAdapter.add(entry);
                            }
                            if(response.body().getContent().size() % 20 != 0)
                                isLastPage = true;
                        }
                    }

                    @Override
                    public void onFailure(Call<PagedContent> call, Throwable t) {
                        isLoading = false;
                        pageNumber--;
                        Logger.logError("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
                    }
                });
    }

    /**
     * Uses the subscription's tenant id when there is a subscription, and otherwise the
     * country-code index from LocaleHelper.
     */
    private int getTenantId() {
        int tenantId;
        if (sessionManager.getSubscription() != null)
            tenantId = sessionManager.getSubscription().getTenantId();
        else
            tenantId = LocaleHelper.getCountryCodeIndex(getContext());
        return tenantId;
    }

    @Override
    /**
     * Loaders
     */
    public Loader<List<ContentElement>> onCreateLoader(int num, Bundle loaderArgs) {
        // Chooses the first loader in the same order as onItemSelected: VOD category, then search,
        // then carousel.
        if(isVodCategory)
            loadVodCategoryPage();
        else if(isSearch)
            loadNextSearchPage();
        else
            loadCarouselPage();
        // The loader only triggers the first request; a plain Loader delivers no data, so
        // onLoadFinished stays empty.
        return new Loader<>(getContext());
    }

    @Override
    public void onLoadFinished(Loader<List<ContentElement>> contentListLoader, List<ContentElement> vodItems) {

    }

    @Override
    public void onLoaderReset(Loader<List<ContentElement>> contentListLoader) {

    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof ContentAsset) {
            // A card without a carousel element gets empty rights and goes straight to openAsset.
            String rightsAccessLevel = ((ContentAsset) item).getCarouselElement() == null ? "" : ((ContentAsset) item).getCarouselElement().getVisibilityRights();
            // Rights of "preview", in any case, show the premium-content dialog instead of opening
            // the asset.
            if (rightsAccessLevel != null && rightsAccessLevel.equalsIgnoreCase("preview")) {
                Dialogs.showCancelableDialog(getActivity(), false, R.string.dialog_premium_content_title, R.string.dialog_premium_content_subtitle, R.string.dialog_premium_content_button_ok, (dialog, which) -> dialog.dismiss());
            } else {
                ((MainActivity) getContext()).openAsset(null, ((ContentAsset) item).getCarouselElement());
            }
        }
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Once the last page has arrived, or while a page is loading, selection issues no request.
        if (isLastPage || isLoading)
            return;

        if (item instanceof ContentAsset) {
            // A new page is requested when the selected card is among the last 20; for example,
            // with 40 cards, position 25 leaves 15 and triggers a load, while position 15 leaves
            // 25 and does not.
            int pos = itemAdapter.indexOf(item);
            // fetch more items
            if (itemAdapter.size() - pos < 20) {
                if(isVodCategory)
                    loadVodCategoryPage();
                else if(isSearch) {
                    loadNextSearchPage();
                } else {
                    loadCarouselPage();
                }
            }
        }
    }

}
