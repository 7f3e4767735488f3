package com.viewmodel;

import android.app.Application;

import androidx.core.util.Consumer;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.util.Logger;
import com.app.util.PlaybackSession;
import com.di.ComponentHolder;
import com.dorraro.AppDatabase;
import com.dorraro.ContinueWatchingMovie;
import com.lanrorio.ContentAsset;
import com.network.ApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Continue watching: a signed-in user's bookmarks from the backend, 20 to a page; a guest's saved
 * positions from the local database, each asset read from the backend and given the saved watched
 * and total seconds. getContinueWatching serves the grid, getItems the menu dialog, which pages
 * on through onScroll.
 */
public class MenuViewModel extends AndroidViewModel {

    private static final String TAG = "MenuViewModel";
    private static final int PAGE_SIZE = 20;

    @Inject
    ApiClient apiClient;

    @Inject
    AppDatabase database;

    @Inject
    PlaybackSession session;

    private final MutableLiveData<List<ContentAsset>> continueWatching = new MutableLiveData<>();
    private final MutableLiveData<List<ContentAsset>> items = new MutableLiveData<>();
    private final MutableLiveData<Boolean> emptyState = new MutableLiveData<>();

    private final List<ContentAsset> cachedItems = new ArrayList<>();
    private int page;
    private boolean loading;
    private boolean endReached;
    private int generation;

    public MenuViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectMenuViewModel(this);
    }

    public LiveData<List<ContentAsset>> getContinueWatching() {
        return continueWatching;
    }

    public LiveData<List<ContentAsset>> getItems() {
        return items;
    }

    /**
     * True when there is nothing to continue watching.
     */
    public LiveData<Boolean> getEmptyState() {
        return emptyState;
    }

    /**
     * The items the dialog has been given so far.
     */
    public List<ContentAsset> getCachedItems() {
        return cachedItems;
    }

    public void loadContinueWatching() {
        loadPage(0, continueWatching::setValue);
    }

    public void loadItems() {
        page = 0;
        endReached = false;
        loading = true;
        final int requestGeneration = ++generation;
        loadPage(0, assets -> {
            if (requestGeneration != generation) {
                return;
            }
            loading = false;
            cachedItems.clear();
            cachedItems.addAll(assets);
            endReached = assets.size() < PAGE_SIZE;
            items.setValue(new ArrayList<>(cachedItems));
            emptyState.setValue(cachedItems.isEmpty());
        });
    }

    /**
     * Reads the list again from its first page, the positions may have changed since.
     */
    public void refreshItems() {
        loadItems();
    }

    /**
     * Asks for the next page when the dialog's list is scrolled within 5 items of its end and
     * the last page was full.
     */
    public void onScroll(int visibleItemCount, int totalItemCount, int firstVisibleItemPosition) {
        if (loading || endReached) {
            return;
        }
        if (firstVisibleItemPosition + visibleItemCount + 5 >= totalItemCount && totalItemCount % PAGE_SIZE == 0) {
            loading = true;
            page++;
            final int requestGeneration = generation;
            loadPage(page, assets -> {
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                endReached = assets.size() < PAGE_SIZE;
                if (!assets.isEmpty()) {
                    cachedItems.addAll(assets);
                    items.setValue(new ArrayList<>(cachedItems));
                }
            });
        }
    }

    /**
     * A failed load delivers an empty page.
     */
    private void loadPage(int pageIndex, final Consumer<List<ContentAsset>> onLoaded) {
        if (session.hasAccount()) {
            apiClient.createService(BackendApi.class).getBookmarks(pageIndex).enqueue(new Callback<List<ContentAsset>>() {
                @Override
                public void onResponse(Call<List<ContentAsset>> call, Response<List<ContentAsset>> response) {
                    List<ContentAsset> assets = response.body() != null ? response.body() : new ArrayList<>();
                    for (ContentAsset asset : assets) {
                        asset.wrapAsCarouselElement(asset);
                    }
                    onLoaded.accept(assets);
                }

                @Override
                public void onFailure(Call<List<ContentAsset>> call, Throwable t) {
                    Logger.logError(TAG, "Could not load the bookmarks.", t);
                    onLoaded.accept(new ArrayList<>());
                }
            });
        } else if (pageIndex == 0) {
            loadSavedPositions(onLoaded);
        } else {
            // A guest's list is read whole with the first page.
            onLoaded.accept(new ArrayList<>());
        }
    }

    /**
     * One item per saved asset, with its latest saved position, in the order first saved.
     */
    private void loadSavedPositions(final Consumer<List<ContentAsset>> onLoaded) {
        final Map<Integer, ContinueWatchingMovie> movies = new LinkedHashMap<>();
        for (ContinueWatchingMovie movie : database.continueWatchingDao().getAll()) {
            movies.put(movie.getMovieId(), movie);
        }
        Requests.loadPublicAssets(apiClient, new ArrayList<>(movies.keySet()), TAG, "Could not load a saved asset.", found -> {
            List<ContentAsset> assets = new ArrayList<>();
            int index = 0;
            for (ContinueWatchingMovie movie : movies.values()) {
                ContentAsset asset = found.get(index++);
                if (asset != null) {
                    asset.setWatchedSeconds(movie.getWatchedSeconds());
                    asset.setTotalSeconds(movie.getTotalSeconds());
                    asset.wrapAsCarouselElement(asset);
                    assets.add(asset);
                }
            }
            onLoaded.accept(assets);
        });
    }
}
