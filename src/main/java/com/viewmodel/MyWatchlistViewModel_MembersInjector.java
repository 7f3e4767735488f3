/*
 * Sets the three package-private @Inject fields of a MyWatchlistViewModel (apiClient, database and
 * session) directly from their providers, which the shared package allows.
 */
package com.viewmodel;

import com.app.util.PlaybackSession;
import com.dorraro.AppDatabase;
import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills MyWatchlistViewModel's injected fields from the providers, in the order AppComponentImpl
 * passes them; each injectMembers call asks the providers again.
 */
public final class MyWatchlistViewModel_MembersInjector implements MembersInjector<MyWatchlistViewModel> {
  /**
   * Held for the injector's life; each provider is asked once per injectMembers.
   */
  private final Provider<ApiClient> apiClientProvider;
  private final Provider<AppDatabase> databaseProvider;
  private final Provider<PlaybackSession> sessionProvider;

  public MyWatchlistViewModel_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<AppDatabase> databaseProvider, Provider<PlaybackSession> sessionProvider) {
    this.apiClientProvider = apiClientProvider;
    this.databaseProvider = databaseProvider;
    this.sessionProvider = sessionProvider;
  }

  /**
   * Static factory with the constructor's effect; the argument order follows the fields.
   */
  public static MembersInjector<MyWatchlistViewModel> create(Provider<ApiClient> apiClientProvider, Provider<AppDatabase> databaseProvider, Provider<PlaybackSession> sessionProvider) {
    return new MyWatchlistViewModel_MembersInjector(apiClientProvider, databaseProvider, sessionProvider);
  }

  @Override
  public void injectMembers(MyWatchlistViewModel instance) {
    // A null target throws before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // loadWatchlist reads session and then either database or apiClient, so all three must be set
    // before it runs.
    instance.apiClient = apiClientProvider.get();
    instance.database = databaseProvider.get();
    instance.session = sessionProvider.get();
  }
}
