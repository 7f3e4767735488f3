package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.events.ItemHolder;
import com.app.events.ItemListHolder;
import com.app.model.ScheduleItem;
import com.app.util.LocaleHelper;
import com.app.util.Logger;
import com.app.util.PlaybackSession;
import com.app.util.TimeUtils;
import com.di.ComponentHolder;
import com.dorraro.AppDatabase;
import com.dorraro.WatchlistMovie;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.lanrorio.PagedContent;
import com.lanrorio.results.WatchlistStatus;
import com.network.ApiClient;
import com.network.model.ContentRequest;
import com.network.response.StreamLinks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The player's data: the asset to play, its watchlist state, its season's episodes and the next
 * one, related videos, the subscription offer page and a channel's current schedule. The asset
 * being played is handed in with setAsset (or setCurrentAsset for live channels); only the load
 * methods feed getAsset(). A signed-in user's watchlist lives on the backend, a guest's in the
 * local database.
 */
public class PlaybackViewModel extends AndroidViewModel {

    private static final String TAG = "PlaybackViewModel";

    @Inject
    ApiClient apiClient;

    @Inject
    AppDatabase database;

    @Inject
    PlaybackSession session;

    private final MutableLiveData<ContentAsset> loadedAsset = new MutableLiveData<>();
    private final MutableLiveData<WatchlistStatus> watchlistStatus = new MutableLiveData<>();
    private final MutableLiveData<ItemHolder> nextEpisode = new MutableLiveData<>();
    private final MutableLiveData<ItemListHolder> episodes = new MutableLiveData<>();
    private final MutableLiveData<ItemListHolder> relatedVideos = new MutableLiveData<>();
    private final MutableLiveData<String> webUrl = new MutableLiveData<>();
    private final MutableLiveData<List<ScheduleItem>> channelSchedule = new MutableLiveData<>();

    private ContentAsset currentAsset;
    private boolean inWatchlist;
    private int position;
    private int scheduleRequest;

    /**
     * Injection happens in the constructor, so RelatedVideosFragment can create one with new.
     */
    public PlaybackViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectPlaybackViewModel(this);
    }

    public LiveData<ContentAsset> getAsset() {
        return loadedAsset;
    }

    public LiveData<WatchlistStatus> getWatchlistStatus() {
        return watchlistStatus;
    }

    public LiveData<ItemHolder> getNextEpisode() {
        return nextEpisode;
    }

    public LiveData<ItemListHolder> getEpisodes() {
        return episodes;
    }

    public LiveData<ItemListHolder> getRelatedVideos() {
        return relatedVideos;
    }

    /**
     * The landing page of the subscription offer.
     */
    public LiveData<String> getWebUrl() {
        return webUrl;
    }

    /**
     * The requested channel's events from now on, the one on air first; null while a request is
     * in flight.
     */
    public LiveData<List<ScheduleItem>> getChannelSchedule() {
        return channelSchedule;
    }

    public LiveData<List<ScheduleItem>> getChannels() {
        return getChannelSchedule();
    }

    /**
     * Without a session: the public asset.
     */
    public void loadAsset(int id) {
        apiClient.createService(BackendApi.class).getPublicAsset(id).enqueue(assetCallback);
    }

    /**
     * With a session: the asset as the account sees it.
     */
    public void loadFreeAsset(int id) {
        apiClient.createService(BackendApi.class).getAsset(id).enqueue(assetCallback);
    }

    public void loadCarousel(ContentElement element) {
        apiClient.createService(BackendApi.class).getAssetByUrl(element.getUrl()).enqueue(assetCallback);
    }

    /**
     * The element points at a series' episodes; the first one is played.
     */
    public void loadCarouselSeries(ContentElement element) {
        apiClient.createService(BackendApi.class).getConfigByUrl(element.getUrl()).enqueue(new Callback<PagedContent>() {
            @Override
            public void onResponse(Call<PagedContent> call, Response<PagedContent> response) {
                if (response.body() != null && response.body().getContent() != null && response.body().getContent().size() > 0) {
                    ContentAsset first = response.body().getContent().get(0);
                    first.wrapAsCarouselElement(first);
                    loadedAsset.setValue(first);
                }
            }

            @Override
            public void onFailure(Call<PagedContent> call, Throwable t) {
                Logger.logError(TAG, "Could not load the series' episodes.", t);
            }
        });
    }

    private final Callback<ContentAsset> assetCallback = new Callback<ContentAsset>() {
        @Override
        public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
            ContentAsset asset = response.body();
            if (asset != null) {
                asset.wrapAsCarouselElement(asset);
                loadedAsset.setValue(asset);
            }
        }

        @Override
        public void onFailure(Call<ContentAsset> call, Throwable t) {
            Logger.logError(TAG, "Could not load the asset.", t);
        }
    };

    public void setAsset(ContentAsset asset) {
        currentAsset = asset;
    }

    public void setCurrentAsset(ContentAsset asset) {
        setAsset(asset);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Drops what belonged to the previous asset: its next episode.
     */
    public void clearPlayback() {
        nextEpisode.setValue(new ItemHolder(null));
    }

    /**
     * Reads the current asset's watchlist state and loads its season's episodes and the one after
     * it. An asset outside a season has no episodes.
     */
    public void refreshState() {
        final ContentAsset asset = currentAsset;
        if (session.hasAccount()) {
            inWatchlist = asset.isFavorite();
        } else {
            inWatchlist = !database.watchlistDao().getByMovieId(asset.getId()).isEmpty();
        }
        watchlistStatus.setValue(new WatchlistStatus(inWatchlist, false));

        final int seasonId = asset.getMetadata().getTvSeasonId();
        if (seasonId == 0) {
            episodes.setValue(new ItemListHolder(new ArrayList<>()));
            return;
        }
        apiClient.createService(BackendApi.class).getSeasonVods(seasonId).enqueue(new Callback<List<ContentAsset>>() {
            @Override
            public void onResponse(Call<List<ContentAsset>> call, Response<List<ContentAsset>> response) {
                // An answer for an asset that is no longer playing is dropped.
                if (asset != currentAsset) {
                    return;
                }
                List<ContentAsset> seasonEpisodes = response.body() != null ? response.body() : new ArrayList<>();
                for (ContentAsset episode : seasonEpisodes) {
                    episode.wrapAsCarouselElement(episode);
                    if (episode.getMetadata().getEpisodeNumber() == asset.getMetadata().getEpisodeNumber() + 1) {
                        nextEpisode.setValue(new ItemHolder(episode));
                    }
                }
                episodes.setValue(new ItemListHolder(seasonEpisodes));
            }

            @Override
            public void onFailure(Call<List<ContentAsset>> call, Throwable t) {
                Logger.logError(TAG, "Could not load the season's episodes.", t);
                if (asset == currentAsset) {
                    episodes.setValue(new ItemListHolder(new ArrayList<>()));
                }
            }
        });
    }

    /**
     * Adds the current asset to the watchlist or removes it, and reports the new state as a
     * change.
     */
    public void toggleWatchlist() {
        final ContentAsset asset = currentAsset;
        if (!session.hasAccount()) {
            if (inWatchlist) {
                database.watchlistDao().deleteByMovieId(asset.getId());
            } else {
                database.watchlistDao().insert(new WatchlistMovie(0, asset.getId()));
            }
            inWatchlist = !inWatchlist;
            watchlistStatus.setValue(new WatchlistStatus(inWatchlist, true));
            return;
        }
        BackendApi api = apiClient.createService(BackendApi.class);
        Call<Void> call = inWatchlist ? api.deleteFavorites(asset.getIdAsString())
                : api.addFavorites(new ContentRequest(asset.getIdAsString()));
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful() && asset == currentAsset) {
                    inWatchlist = !inWatchlist;
                    watchlistStatus.setValue(new WatchlistStatus(inWatchlist, true));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger.logError(TAG, "Could not change the watchlist.", t);
            }
        });
    }

    /**
     * Asks the backend for the subscription offer page of the current asset, for the account's
     * company and the app's country.
     */
    public void showSubscriptionOffer() {
        String company = session.getSubscription() != null ? session.getSubscription().getCompany() : null;
        apiClient.createService(BackendApi.class)
                .getRedirectToken(currentAsset.getId(), company, LocaleHelper.getCountryCode(getApplication()))
                .enqueue(new Callback<StreamLinks>() {
                    @Override
                    public void onResponse(Call<StreamLinks> call, Response<StreamLinks> response) {
                        if (response.body() != null && response.body().getLandingUrl() != null) {
                            webUrl.setValue(response.body().getLandingUrl());
                        }
                    }

                    @Override
                    public void onFailure(Call<StreamLinks> call, Throwable t) {
                        Logger.logError(TAG, "Could not get the subscription offer.", t);
                    }
                });
    }

    /**
     * The live channels' name for showSubscriptionOffer.
     */
    public void showSubscriptionPrompt() {
        showSubscriptionOffer();
    }

    /**
     * A page of 10 videos from the asset's season.
     */
    public void loadRelatedVideos(int page, ContentAsset asset) {
        String url = "/sb/videoContent/search?type=VOD_ASSET&size=10&f_metadata.tvSeasonId="
                + asset.getMetadata().getTvSeasonId() + "&page=" + page;
        apiClient.createService(BackendApi.class).getConfigByUrl(ApiClient.withPreviewParams(url)).enqueue(new Callback<PagedContent>() {
            @Override
            public void onResponse(Call<PagedContent> call, Response<PagedContent> response) {
                List<ContentAsset> items = response.body() != null && response.body().getContent() != null
                        ? response.body().getContent() : new ArrayList<>();
                for (ContentAsset item : items) {
                    item.wrapAsCarouselElement(item);
                }
                relatedVideos.setValue(new ItemListHolder(items));
            }

            @Override
            public void onFailure(Call<PagedContent> call, Throwable t) {
                Logger.logError(TAG, "Could not load related videos.", t);
            }
        });
    }

    /**
     * The channel's events from now to a minute ahead, sorted by start, so the one on air comes
     * first.
     */
    public void fetchChannelSchedule(int channelId) {
        channelSchedule.setValue(null);
        final int request = ++scheduleRequest;
        long now = System.currentTimeMillis();
        apiClient.createService(BackendApi.class)
                .getEpgChannels(TimeUtils.formatIsoTimestamp(now), TimeUtils.formatIsoTimestamp(now + 60000), String.valueOf(channelId))
                .enqueue(new Callback<ArrayList<ScheduleItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ScheduleItem>> call, Response<ArrayList<ScheduleItem>> response) {
                        if (request == scheduleRequest && response.body() != null) {
                            List<ScheduleItem> items = response.body();
                            Collections.sort(items, (first, second) -> Long.compare(first.getStartMillis(), second.getStartMillis()));
                            channelSchedule.setValue(items);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ScheduleItem>> call, Throwable t) {
                        Logger.logError(TAG, "Could not load the channel's schedule.", t);
                    }
                });
    }

    public void selectChannel(int channelId) {
        fetchChannelSchedule(channelId);
    }
}
