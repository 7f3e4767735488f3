package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.events.TypedItems;
import com.app.model.ScheduleItem;
import com.app.search.ChannelSearchUrlBuilder;
import com.app.search.VodSearchUrlBuilder;
import com.app.util.LocaleHelper;
import com.app.util.Logger;
import com.app.util.PlaybackSession;
import com.di.ComponentHolder;
import com.dorraro.AppDatabase;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentFilter;
import com.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;


/**
 * Searches every content source (EPG events, channels, movies, TV shows) with one request each.
 * Each answer adds its source's results (maybe none) to the list delivered by getSearchResults and one value
 * to getNoResults: true when that source found nothing. Every result carries the URL of its page
 * 0 (searchMoreUrl), from which the result grid pages on. Suggestions are titles that match the
 * query.
 */
public class SearchViewModel extends AndroidViewModel {

    private static final String TAG = "SearchViewModel";

    @Inject
    ApiClient apiClient;

    @Inject
    AppDatabase database;

    @Inject
    PlaybackSession session;

    private final MutableLiveData<List<TypedItems>> searchResults = new MutableLiveData<>();
    private final MutableLiveData<List<String>> suggestions = new MutableLiveData<>();
    private final MutableLiveData<Boolean> noResults = new MutableLiveData<>();

    private final List<TypedItems> results = new ArrayList<>();
    private final PendingCalls calls = new PendingCalls();

    public SearchViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectSearchViewModel(this);
    }

    public LiveData<List<TypedItems>> getSearchResults() {
        return searchResults;
    }

    public LiveData<List<String>> getSuggestions() {
        return suggestions;
    }

    public LiveData<Boolean> getNoResults() {
        return noResults;
    }

    /**
     * Forgets the results gathered so far and drops the answers still expected for them.
     */
    public void reset() {
        calls.cancelAll();
        results.clear();
    }

    /**
     * Up to 20 distinct titles of movies matching the query.
     */
    public void loadSuggestions(final String query) {
        String url = new VodSearchUrlBuilder(session.hasAccount(), new ContentFilter(ContentFilter.ContentSource.MOVIES),
                query, getTenantId(), 0).buildUrl();
        calls.enqueue(apiClient.createService(BackendApi.class).getConfigByUrl(url), response -> {
            List<String> titles = new ArrayList<>();
            if (response.body() != null && response.body().getContent() != null) {
                for (ContentAsset asset : response.body().getContent()) {
                    String title = asset.getTitle().getTitle();
                    if (title != null && !titles.contains(title)) {
                        titles.add(title);
                    }
                }
            }
            suggestions.setValue(titles);
        }, t -> suggestions.setValue(new ArrayList<>()));
    }

    public void search(String query, int page) {
        boolean hasAccount = session.hasAccount();
        for (final ContentFilter.ContentSource source : ContentFilter.ContentSource.values()) {
            final String url;
            if (source == ContentFilter.ContentSource.CHANNELS) {
                url = new ChannelSearchUrlBuilder(hasAccount, query, page).buildUrl();
            } else {
                url = new VodSearchUrlBuilder(hasAccount, new ContentFilter(source), query, getTenantId(), page).buildUrl();
            }
            if (source == ContentFilter.ContentSource.CHANNELS || source == ContentFilter.ContentSource.EPG_EVENTS) {
                searchScheduleItems(source, url);
                continue;
            }
            calls.enqueue(apiClient.createService(BackendApi.class).getResourceByUrl(url), response -> {
                List<ContentAsset> items = new ArrayList<>();
                if (response.body() != null && response.body().getItems() != null) {
                    items = response.body().getItems();
                }
                for (ContentAsset item : items) {
                    // The see-more entry added at a full page keeps its own element.
                    if (!item.getCarouselElement().isSeeMore()) {
                        item.wrapAsCarouselElement(item);
                    }
                    item.setSearchMoreUrl(url);
                }
                deliver(source, items);
            }, t -> searchFailed(source, t));
        }
    }

    /**
     * Channels and EPG events come in the guide's item shape (ContentList, as the result grid
     * pages them); each becomes an asset, and a full page gets the see-more entry.
     */
    private void searchScheduleItems(final ContentFilter.ContentSource source, final String url) {
        calls.enqueue(apiClient.createService(BackendApi.class).getPlayerByUrl(url), response -> {
            List<ContentAsset> items = new ArrayList<>();
            if (response.body() != null && response.body().getContent() != null) {
                for (ScheduleItem item : response.body().getContent()) {
                    ContentAsset asset = new ContentAsset(item);
                    asset.setSearchMoreUrl(url);
                    items.add(asset);
                }
            }
            ContentAsset.appendSeeMore(items);
            deliver(source, items);
        }, t -> searchFailed(source, t));
    }

    private void searchFailed(ContentFilter.ContentSource source, Throwable t) {
        Logger.logError(TAG, "Search failed for " + source, t);
        deliver(source, new ArrayList<>());
    }

    /**
     * An empty list is delivered too: the screen keeps each source's list until the source
     * answers again.
     */
    private void deliver(ContentFilter.ContentSource source, List<ContentAsset> items) {
        results.add(new TypedItems(source, items));
        searchResults.setValue(new ArrayList<>(results));
        noResults.setValue(items.isEmpty());
    }

    /**
     * The account's tenant, or for guests the one of the device's country.
     */
    private int getTenantId() {
        if (session.getSubscription() != null) {
            return session.getSubscription().getTenantId();
        }
        return LocaleHelper.getCountryCodeIndex(getApplication());
    }
}
