/*
 * Loads one page of episodes at a time from a series' or season's asset URL and publishes it as an
 * AssetHolder through getEpisodes. Both public loaders funnel into loadPage, which appends the
 * page query and enqueues the backend request; only a response with content reaches observers, and
 * failures are just logged.
 */
package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.events.AssetHolder;
import com.app.util.Logger;
import com.di.ComponentHolder;
import com.lanrorio.Episode;
import com.lanrorio.PagedContent;
import com.lanrorio.SeriesInfo;
import com.network.ApiClient;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages of episodes, of a whole series or of one season, 10 to a page (the episodes screen asks
 * for the next page when its count is a multiple of 10).
 */
public class EpisodesViewModel extends AndroidViewModel {

    private static final String TAG = "EpisodesViewModel";

    @Inject
    ApiClient apiClient;

    private final MutableLiveData<AssetHolder> episodes = new MutableLiveData<>();

    public EpisodesViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectEpisodesViewModel(this);
    }

    public LiveData<AssetHolder> getEpisodes() {
        return episodes;
    }

    public void loadEpisodesForSeries(SeriesInfo series, int page) {
        loadPage(series.getVodAssetsUrl(), page);
    }

    public void loadEpisodesForSeason(Episode season, int page) {
        loadPage(season.getVodAssetsUrl(), page);
    }

    /**
     * The page query is appended with '&', so vodAssetsUrl must already carry a query string; page
     * 2, for example, adds '&page=2&size=10&deviceType=STB' to the URL.
     */
    private void loadPage(String vodAssetsUrl, int page) {
        apiClient.createService(BackendApi.class)
                .getConfigByUrl(ApiClient.withPreviewParams(vodAssetsUrl + "&page=" + page + "&size=10&deviceType=STB"))
                .enqueue(new Callback<PagedContent>() {
                    @Override
                    public void onResponse(Call<PagedContent> call, Response<PagedContent> response) {
                        // An empty or content-less body sets nothing, so observers keep the
                        // previous page and get no signal that this one failed.
                        if (response.body() != null && response.body().getContent() != null) {
                            episodes.setValue(new AssetHolder(response.body()));
                        }
                    }

                    @Override
                    public void onFailure(Call<PagedContent> call, Throwable t) {
                        Logger.logError(TAG, "Could not load the episodes.", t);
                    }
                });
    }
}
