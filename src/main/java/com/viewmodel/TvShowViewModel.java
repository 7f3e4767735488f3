/*
 * View model that resolves a carousel element or a season into content for the show screen.
 * loadElement picks one of three requests by the element URL and publishes an Outcome variant on a
 * single LiveData, which getOutcome and getDetails both expose. loadEpisodes fetches the asset's
 * season and publishes the episodes separately. Both paths store the title rating in ratingInfo
 * for later reads, and failures are only logged, so observers see nothing new.
 */
package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.events.ItemListHolder;
import com.app.events.Outcome;
import com.app.util.Logger;
import com.app.util.PlaybackSession;
import com.di.ComponentHolder;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.lanrorio.PagedContent;
import com.lanrorio.SeriesInfo;
import com.lanrorio.TitleDetails;
import com.network.ApiClient;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What a carousel element points at, as an Outcome: a single asset, the items of a series search
 * URL, or the series itself (Restricted, carrying the series info).
 */
public class TvShowViewModel extends AndroidViewModel {

    private static final String TAG = "TvShowViewModel";

    @Inject
    ApiClient apiClient;

    @Inject
    PlaybackSession session;

    /**
     * Backs both getOutcome and getDetails, so the two names observe the same stream.
     */
    private final MutableLiveData<Outcome> outcome = new MutableLiveData<>();
    private final MutableLiveData<ItemListHolder> episodes = new MutableLiveData<>();
    /**
     * Overwritten by whichever of loadElement's asset branch or loadEpisodes ran last.
     */
    private TitleDetails.Rating ratingInfo;

    public TvShowViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectTvShowViewModel(this);
    }

    public LiveData<Outcome> getOutcome() {
        return outcome;
    }

    public LiveData<Outcome> getDetails() {
        return outcome;
    }

    public LiveData<ItemListHolder> getEpisodes() {
        return episodes;
    }

    /**
     * The rating of the last asset loaded or given to loadEpisodes; null before.
     */
    public TitleDetails.Rating getRatingInfo() {
        return ratingInfo;
    }

    public void loadDetails(ContentElement element) {
        loadElement(element);
    }

    /**
     * A series search URL ("f_metadata.tvSeriesId=") gives its items, a series URL
     * ("tvSeries") the series info, anything else the asset.
     */
    public void loadElement(ContentElement element) {
        String url = element.getUrl();
        BackendApi api = apiClient.createService(BackendApi.class);
        // The series search check must come first, because such a URL also contains "tvSeries".
        // Example: "…?f_metadata.tvSeriesId=7" takes this branch, not the series branch.
        if (url.contains("f_metadata.tvSeriesId=")) {
            api.getConfigByUrl(url).enqueue(new Callback<PagedContent>() {
                @Override
                public void onResponse(Call<PagedContent> call, Response<PagedContent> response) {
                    // A page without content emits nothing, so the previous Outcome stays.
                    if (response.body() != null && response.body().getContent() != null) {
                        outcome.setValue(new Outcome.ItemsOnly(response.body().getContent()));
                    }
                }

                @Override
                public void onFailure(Call<PagedContent> call, Throwable t) {
                    Logger.logError(TAG, "Could not load the series items.", t);
                }
            });
        } else if (url.contains("tvSeries")) {
            api.getLinkByUrl(url).enqueue(new Callback<SeriesInfo>() {
                @Override
                public void onResponse(Call<SeriesInfo> call, Response<SeriesInfo> response) {
                    if (response.body() != null) {
                        outcome.setValue(new Outcome.Restricted(response.body()));
                    }
                }

                @Override
                public void onFailure(Call<SeriesInfo> call, Throwable t) {
                    Logger.logError(TAG, "Could not load the series.", t);
                }
            });
        } else {
            api.getAssetByUrl(url).enqueue(new Callback<ContentAsset>() {
                @Override
                public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                    ContentAsset asset = response.body();
                    if (asset != null) {
                        // Each asset is wrapped as a carousel element of itself before it is
                        // published.
                        asset.wrapAsCarouselElement(asset);
                        // The rating is stored before the Outcome is set, so an observer reading
                        // getRatingInfo sees this asset's rating. A missing title would throw
                        // here.
                        ratingInfo = asset.getTitle().getRating();
                        outcome.setValue(new Outcome.Single(asset));
                    }
                }

                @Override
                public void onFailure(Call<ContentAsset> call, Throwable t) {
                    Logger.logError(TAG, "Could not load the asset.", t);
                }
            });
        }
    }

    /**
     * The episodes of the asset's season.
     */
    public void loadEpisodes(ContentAsset asset) {
        // Set from the given asset before the request, so it holds even if the episode load fails.
        ratingInfo = asset.getTitle().getRating();
        // The season id comes from the asset's metadata, so the asset must carry metadata.
        apiClient.createService(BackendApi.class).getSeasonVods(asset.getMetadata().getTvSeasonId())
                .enqueue(new Callback<List<ContentAsset>>() {
                    @Override
                    public void onResponse(Call<List<ContentAsset>> call, Response<List<ContentAsset>> response) {
                        if (response.body() != null) {
                            for (ContentAsset episode : response.body()) {
                                // Wraps each episode the same way as single assets, so they can be
                                // shown as carousel elements.
                                episode.wrapAsCarouselElement(episode);
                            }
                            episodes.setValue(new ItemListHolder(response.body()));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ContentAsset>> call, Throwable t) {
                        Logger.logError(TAG, "Could not load the episodes.", t);
                    }
                });
    }
}
