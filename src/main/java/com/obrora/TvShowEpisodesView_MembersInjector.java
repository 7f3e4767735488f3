/*
 * Dagger members injector for TvShowEpisodesView. The constructor or create stores an ApiClient
 * provider and a PlaybackSession provider without querying them. Each injectMembers call then
 * takes a fresh get() from both and writes the results into the target's fields.
 */
package com.obrora;

import com.network.ApiClient;
import com.app.util.PlaybackSession;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the two fields TvShowEpisodesView reads in setup, apiClient and sessionManager, from their
 * providers.
 */
public final class TvShowEpisodesView_MembersInjector implements MembersInjector<TvShowEpisodesView> {
    private final Provider<ApiClient> apiClientProvider;
    private final Provider<PlaybackSession> sessionProvider;

    /**
     * The providers are only stored here; nothing is resolved until injectMembers runs.
     */
    public TvShowEpisodesView_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<PlaybackSession> sessionProvider) {
        this.apiClientProvider = apiClientProvider;
        this.sessionProvider = sessionProvider;
    }

    public static MembersInjector<TvShowEpisodesView> create(Provider<ApiClient> apiClientProvider, Provider<PlaybackSession> sessionProvider) {
        return new TvShowEpisodesView_MembersInjector(apiClientProvider, sessionProvider);
    }

    @Override
    public void injectMembers(TvShowEpisodesView tvShowEpisodesView) {
        // A null target throws NullPointerException rather than being skipped.
        if (tvShowEpisodesView != null) {
            // The API client is fetched and stored before the session. If the session provider
            // throws, apiClient is already set and sessionManager is left untouched.
            tvShowEpisodesView.apiClient = this.apiClientProvider.get();
            tvShowEpisodesView.sessionManager = this.sessionProvider.get();
            // Returning here keeps a successful injection from reaching the NullPointerException
            // below.
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
