/*
 * Dagger members injector that sets SplashViewModel's API client, playback session and auth data
 * source. Each field comes from its own Provider's get() when injectMembers runs.
 * SplashViewModel's constructor triggers the injection through the component.
 */
package com.viewmodel;

import com.app.auth.AuthDataSource;
import com.app.util.PlaybackSession;
import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills SplashViewModel's injected fields from the providers, in the order AppComponentImpl passes
 * them; each injectMembers call asks the providers again.
 */
public final class SplashViewModel_MembersInjector implements MembersInjector<SplashViewModel> {
  private final Provider<ApiClient> apiClientProvider;
  private final Provider<PlaybackSession> sessionProvider;
  private final Provider<AuthDataSource> authDataSourceProvider;

  /**
   * Only stores the providers; they are not called until injection.
   */
  public SplashViewModel_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<PlaybackSession> sessionProvider, Provider<AuthDataSource> authDataSourceProvider) {
    this.apiClientProvider = apiClientProvider;
    this.sessionProvider = sessionProvider;
    this.authDataSourceProvider = authDataSourceProvider;
  }

  public static MembersInjector<SplashViewModel> create(Provider<ApiClient> apiClientProvider, Provider<PlaybackSession> sessionProvider, Provider<AuthDataSource> authDataSourceProvider) {
    return new SplashViewModel_MembersInjector(apiClientProvider, sessionProvider, authDataSourceProvider);
  }

  @Override
  public void injectMembers(SplashViewModel instance) {
    // A null target is rejected before any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // All three fields are assigned on every call, overwriting any earlier values.
    instance.apiClient = apiClientProvider.get();
    instance.session = sessionProvider.get();
    instance.authDataSource = authDataSourceProvider.get();
  }
}
