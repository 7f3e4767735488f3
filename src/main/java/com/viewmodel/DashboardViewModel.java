package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.AppConfig;
import com.app.api.BackendApi;
import com.app.events.LoadResult;
import com.app.util.ImageLoader;
import com.app.util.LocaleHelper;
import com.app.util.Logger;
import com.app.util.PlaybackSession;
import com.di.ComponentHolder;
import com.dorraro.AppDatabase;
import com.lanrorio.CarouselEntry;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.lanrorio.DashboardItem;
import com.lanrorio.PagedContent;
import com.lanrorio.TitleDetails;
import com.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows of one dashboard, the items of a VOD category, a series' details, and the preload of a
 * menu entry. Everything comes from the backend by the URLs the dashboard and its carousels carry.
 * Results are set on the main thread, where Retrofit delivers its callbacks.
 */
public class DashboardViewModel extends AndroidViewModel {

    private static final String TAG = "DashboardViewModel";

    @Inject
    ApiClient apiClient;

    @Inject
    AppDatabase database;

    @Inject
    PlaybackSession session;

    private final MutableLiveData<LoadResult> loadResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refreshState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> emptyState = new MutableLiveData<>();
    private final MutableLiveData<List<ContentElement>> categoryItems = new MutableLiveData<>();
    private final MutableLiveData<ContentAsset> seriesDetails = new MutableLiveData<>();
    private final MutableLiveData<Boolean> imagesPreloaded = new MutableLiveData<>();
    private final MutableLiveData<Boolean> contentPreloaded = new MutableLiveData<>();

    /**
     * Injection happens in the constructor, so MainActivity can create one with new.
     */
    public DashboardViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectDashboardViewModel(this);
    }

    /**
     * Loaded with the rows of a non-empty dashboard; a plain LoadResult when the load failed.
     */
    public LiveData<LoadResult> getLoadResult() {
        return loadResult;
    }

    public LiveData<LoadResult> getRowsState() {
        return loadResult;
    }

    public LiveData<LoadResult> getDashboardState() {
        return loadResult;
    }

    /**
     * True while a dashboard load is in flight.
     */
    public LiveData<Boolean> getRefreshState() {
        return refreshState;
    }

    /**
     * True when the dashboard has no rows.
     */
    public LiveData<Boolean> getEmptyState() {
        return emptyState;
    }

    public LiveData<List<ContentElement>> getCategoryItems() {
        return categoryItems;
    }

    public LiveData<ContentAsset> getSeriesDetails() {
        return seriesDetails;
    }

    public LiveData<Boolean> getImagesPreloaded() {
        return imagesPreloaded;
    }

    public LiveData<Boolean> getContentPreloaded() {
        return contentPreloaded;
    }

    public void loadDashboard(DashboardItem dashboard) {
        refreshState.setValue(true);
        apiClient.createService(BackendApi.class).getListByUrl(ApiClient.withPreviewParams(dashboard.getDetailsUrl()))
                .enqueue(new Callback<List<CarouselEntry>>() {
                    @Override
                    public void onResponse(Call<List<CarouselEntry>> call, Response<List<CarouselEntry>> response) {
                        refreshState.setValue(false);
                        List<CarouselEntry> rows = response.body();
                        if (!response.isSuccessful() || rows == null) {
                            loadResult.setValue(new LoadResult());
                        } else if (rows.isEmpty()) {
                            emptyState.setValue(true);
                        } else {
                            emptyState.setValue(false);
                            loadResult.setValue(new LoadResult.Loaded(rows));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CarouselEntry>> call, Throwable t) {
                        refreshState.setValue(false);
                        loadResult.setValue(new LoadResult());
                        Logger.logError(TAG, "Could not load the dashboard.", t);
                    }
                });
    }

    /**
     * The first page of the category's assets, as elements carrying the row's card size, the
     * category URL, which the grid pages with, and the title in the interface language. An empty
     * category opens nothing.
     */
    public void loadCategoryItems(final String vodAssetsUrl, final CarouselEntry row) {
        apiClient.createService(BackendApi.class)
                .getConfigByUrl(ApiClient.withPreviewParams(vodAssetsUrl + "&page=0&size=20&deviceType=STB"))
                .enqueue(new Callback<PagedContent>() {
                    @Override
                    public void onResponse(Call<PagedContent> call, Response<PagedContent> response) {
                        if (response.body() == null || response.body().getContent() == null) {
                            return;
                        }
                        ArrayList<ContentElement> items = new ArrayList<>();
                        for (ContentAsset asset : response.body().getContent()) {
                            asset.wrapAsCarouselElement(asset);
                            ContentElement element = asset.getCarouselElement();
                            TitleDetails local = asset.getTitles() == null ? null : asset.getTitles().get(LocaleHelper.getCurrentCountryCode());
                            if (local != null && local.getTitle() != null) element.setTitle(local.getTitle());
                            element.setDashboardType(row.getContentSize());
                            element.setVodAssetsUrl(vodAssetsUrl);
                            items.add(element);
                        }
                        if (items.size() > 0) {
                            categoryItems.setValue(items);
                        }
                    }

                    @Override
                    public void onFailure(Call<PagedContent> call, Throwable t) {
                        Logger.logError(TAG, "Could not load the category items.", t);
                    }
                });
    }

    public void loadSeriesDetails(String detailsUrl, final CarouselEntry row) {
        apiClient.createService(BackendApi.class).getAssetByUrl(detailsUrl).enqueue(new Callback<ContentAsset>() {
            @Override
            public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                ContentAsset series = response.body();
                if (series != null) {
                    series.wrapAsCarouselElement(series);
                    series.setContentSize(row.getContentSize());
                    seriesDetails.setValue(series);
                }
            }

            @Override
            public void onFailure(Call<ContentAsset> call, Throwable t) {
                Logger.logError(TAG, "Could not load the series details.", t);
            }
        });
    }

    /**
     * Fetches the entry's rows and puts their card images into Glide's cache, then reports the
     * content as preloaded (false when the rows could not be had). An entry without rows (Search,
     * Settings, Exit) has nothing to fetch and reports its images as preloaded at once.
     */
    public void preload(DashboardItem item) {
        if (item.getDetailsUrl() == null) {
            imagesPreloaded.setValue(true);
            return;
        }
        apiClient.createService(BackendApi.class).getListByUrl(ApiClient.withPreviewParams(item.getDetailsUrl()))
                .enqueue(new Callback<List<CarouselEntry>>() {
                    @Override
                    public void onResponse(Call<List<CarouselEntry>> call, Response<List<CarouselEntry>> response) {
                        if (response.body() == null) {
                            contentPreloaded.setValue(false);
                            return;
                        }
                        for (CarouselEntry row : response.body()) {
                            if (row.getCarousel() == null || row.getCarousel().getContent() == null) {
                                continue;
                            }
                            for (ContentElement element : row.getCarousel().getContent()) {
                                if (element.getImageUrl() != null) {
                                    // Same URL and size as the dashboard cards request.
                                    String imagePath = element.getImageUrl().contains(AppConfig.IMAGE_BASE_URL) ?
                                            element.getImageUrl() : AppConfig.IMAGE_BASE_URL + element.getImageUrl();
                                    ImageLoader.loadImageTopCropped(imagePath, 400, 225).preload();
                                }
                            }
                        }
                        contentPreloaded.setValue(true);
                    }

                    @Override
                    public void onFailure(Call<List<CarouselEntry>> call, Throwable t) {
                        contentPreloaded.setValue(false);
                        Logger.logError(TAG, "Could not preload the dashboard.", t);
                    }
                });
    }
}
