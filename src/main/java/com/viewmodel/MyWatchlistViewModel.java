/*
 * Loads the watchlist and reports it through two LiveData. For a signed-in user, favourites are
 * fetched page by page from the backend until a page comes back empty. For a guest, ids come from
 * the local watchlist table and each asset is then fetched through Requests.loadPublicAssets. Both
 * paths end in deliver, which turns an empty list into the empty state and a non-empty one into a
 * Found result. A favourites page that cannot be read sets the empty state to false instead.
 */
package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.events.ItemsResult;
import com.app.util.Logger;
import com.app.util.PlaybackSession;
import com.di.ComponentHolder;
import com.dorraro.AppDatabase;
import com.dorraro.WatchlistMovie;
import com.lanrorio.ContentAsset;
import com.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The watchlist: a signed-in user's favourites from the backend, a guest's entries from the local
 * database (each asset then read from the backend).
 */
public class MyWatchlistViewModel extends AndroidViewModel {

    private static final String TAG = "MyWatchlistViewModel";

    @Inject
    ApiClient apiClient;

    @Inject
    AppDatabase database;

    @Inject
    PlaybackSession session;

    private final MutableLiveData<ItemsResult> watchlistState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> emptyState = new MutableLiveData<>();

    public MyWatchlistViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectMyWatchlistViewModel(this);
    }

    /**
     * Found with the watchlist's assets, when there are any.
     */
    public LiveData<ItemsResult> getWatchlistState() {
        return watchlistState;
    }

    /**
     * True for an empty watchlist; false when it could not be loaded.
     */
    public LiveData<Boolean> getEmptyState() {
        return emptyState;
    }

    /**
     * Chooses the source by session.hasAccount(); results arrive later on the callbacks, and each
     * call starts its own load that delivers separately.
     */
    public void loadWatchlist() {
        if (session.hasAccount()) {
            loadFavoritesPage(0, new ArrayList<>());
            return;
        }

        List<Integer> ids = new ArrayList<>();
        // The table is read on the calling thread, and the ids keep the order the DAO returns.
        for (WatchlistMovie entry : database.watchlistDao().getAll()) {
            ids.add(entry.getMovieId());
        }
        // Kept in the order of the entries; an asset that cannot be read is left out.
        Requests.loadPublicAssets(apiClient, ids, TAG, "Could not load a watchlist asset.", assets -> {
            List<ContentAsset> found = new ArrayList<>();
            for (ContentAsset asset : assets) {
                if (asset != null) {
                    found.add(asset);
                }
            }
            deliver(found);
        });
    }

    /**
     * Every recursive call adds to the same collected list. For example, pages of 20, 20 and 0
     * items deliver 40 assets, so callers must start with a fresh list.
     */
    private void loadFavoritesPage(int page, List<ContentAsset> collected) {
        apiClient.createService(BackendApi.class).getFavorites(page).enqueue(new Callback<List<ContentAsset>>() {
            @Override
            public void onResponse(Call<List<ContentAsset>> call, Response<List<ContentAsset>> response) {
                List<ContentAsset> body = response.body();
                // A missing body, as on an error status, stops the paging and drops the pages
                // gathered so far.
                if (body == null) {
                    emptyState.setValue(false);
                } else if (body.isEmpty()) {
                    deliver(collected);
                } else {
                    collected.addAll(body);
                    // The next page is asked for only after this one is answered, so pages are
                    // added in order.
                    loadFavoritesPage(page + 1, collected);
                }
            }

            @Override
            public void onFailure(Call<List<ContentAsset>> call, Throwable t) {
                Logger.logError(TAG, "Could not load the watchlist.", t);
                emptyState.setValue(false);
            }
        });
    }

    /**
     * Each asset is wrapped as its own carousel element only here, for both sources, just before
     * publishing.
     */
    private void deliver(List<ContentAsset> assets) {
        if (assets.isEmpty()) {
            emptyState.setValue(true);
            return;
        }
        for (ContentAsset asset : assets) {
            asset.wrapAsCarouselElement(asset);
        }
        watchlistState.setValue(new ItemsResult.Found(assets));
    }
}
