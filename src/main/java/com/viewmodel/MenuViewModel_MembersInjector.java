/*
 * Sets the three package-private @Inject fields of a MenuViewModel (apiClient, database and
 * session) from one provider each, which this same-package class can write directly.
 */
package com.viewmodel;

import com.app.util.PlaybackSession;
import com.dorraro.AppDatabase;
import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills MenuViewModel's injected fields from the providers, in the order AppComponentImpl
 * passes them; each injectMembers call asks the providers again.
 */
public final class MenuViewModel_MembersInjector implements MembersInjector<MenuViewModel> {
  /**
   * Each provider is held for the injector's life and asked once per injectMembers.
   */
  private final Provider<ApiClient> apiClientProvider;
  private final Provider<AppDatabase> databaseProvider;
  private final Provider<PlaybackSession> sessionProvider;

  public MenuViewModel_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<AppDatabase> databaseProvider, Provider<PlaybackSession> sessionProvider) {
    this.apiClientProvider = apiClientProvider;
    this.databaseProvider = databaseProvider;
    this.sessionProvider = sessionProvider;
  }

  /**
   * Static factory equivalent to the constructor; providers go in the same order as the fields.
   */
  public static MembersInjector<MenuViewModel> create(Provider<ApiClient> apiClientProvider, Provider<AppDatabase> databaseProvider, Provider<PlaybackSession> sessionProvider) {
    return new MenuViewModel_MembersInjector(apiClientProvider, databaseProvider, sessionProvider);
  }

  @Override
  public void injectMembers(MenuViewModel instance) {
    // A null target throws before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The view model reads session on every page load, so these writes must come before any load
    // runs.
    instance.apiClient = apiClientProvider.get();
    instance.database = databaseProvider.get();
    instance.session = sessionProvider.get();
  }
}
