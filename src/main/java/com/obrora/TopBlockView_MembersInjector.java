/*
 * Writes a TopBlockView's apiClient and configManager straight from two providers and asks each
 * provider again on every injectMembers call. The view shares an ApiClient with other views only
 * when its provider returns a stored instance, as AppModule's DoubleCheck ones do.
 */
package com.obrora;

import com.network.ApiClient;
import com.app.util.PlaybackSession;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets TopBlockView's apiClient and configManager. The PlaybackSession provider feeds
 * configManager.
 */
public final class TopBlockView_MembersInjector implements MembersInjector<TopBlockView> {
    private final Provider<ApiClient> apiClientProvider;
    private final Provider<PlaybackSession> sessionProvider;

    public TopBlockView_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<PlaybackSession> sessionProvider) {
        this.apiClientProvider = apiClientProvider;
        this.sessionProvider = sessionProvider;
    }

    public static MembersInjector<TopBlockView> create(Provider<ApiClient> apiClientProvider, Provider<PlaybackSession> sessionProvider) {
        return new TopBlockView_MembersInjector(apiClientProvider, sessionProvider);
    }

    @Override
    public void injectMembers(TopBlockView topBlockView) {
        // A null target throws NullPointerException instead of being ignored.
        if (topBlockView != null) {
            // Fields are set in order, so if the session provider throws, apiClient is already
            // replaced and configManager keeps its old value.
            topBlockView.apiClient = this.apiClientProvider.get();
            topBlockView.configManager = this.sessionProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
