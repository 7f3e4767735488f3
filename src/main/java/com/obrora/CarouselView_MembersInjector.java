/*
 * Fills a CarouselView's apiClient and session fields from two providers. The fields are written
 * directly, so they must be reachable from this package. Each call asks the providers again, so
 * views share one ApiClient and PlaybackSession only when the providers return a stored instance,
 * as AppModule's DoubleCheck ones do.
 */
package com.obrora;

import com.network.ApiClient;
import com.app.util.PlaybackSession;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets CarouselView's injected fields, taking a fresh value from each provider on every call.
 */
public final class CarouselView_MembersInjector implements MembersInjector<CarouselView> {
    private final Provider<ApiClient> apiClientProvider;
    private final Provider<PlaybackSession> sessionProvider;

    public CarouselView_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<PlaybackSession> sessionProvider) {
        this.apiClientProvider = apiClientProvider;
        this.sessionProvider = sessionProvider;
    }

    public static MembersInjector<CarouselView> create(Provider<ApiClient> apiClientProvider, Provider<PlaybackSession> sessionProvider) {
        return new CarouselView_MembersInjector(apiClientProvider, sessionProvider);
    }

    @Override
    public void injectMembers(CarouselView carouselView) {
        // A null target throws NullPointerException rather than being skipped.
        if (carouselView != null) {
            // apiClient is set before session, so if the session provider throws, the view keeps
            // the new apiClient.
            carouselView.apiClient = this.apiClientProvider.get();
            carouselView.session = this.sessionProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
