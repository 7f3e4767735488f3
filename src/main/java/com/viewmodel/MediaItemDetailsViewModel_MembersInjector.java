/*
 * Sets a MediaItemDetailsViewModel's two package-private @Inject fields, apiClient and database,
 * straight from their providers, which works because this class shares the view model's package.
 */
package com.viewmodel;

import com.dorraro.AppDatabase;
import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills MediaItemDetailsViewModel's injected fields from the providers, in the order AppComponentImpl
 * passes them; each injectMembers call asks the providers again.
 */
public final class MediaItemDetailsViewModel_MembersInjector implements MembersInjector<MediaItemDetailsViewModel> {
  /**
   * Kept for the injector's life; get() runs once per injectMembers, so fresh or shared instances
   * follow the provider.
   */
  private final Provider<ApiClient> apiClientProvider;
  private final Provider<AppDatabase> databaseProvider;

  public MediaItemDetailsViewModel_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<AppDatabase> databaseProvider) {
    this.apiClientProvider = apiClientProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<MediaItemDetailsViewModel> create(Provider<ApiClient> apiClientProvider, Provider<AppDatabase> databaseProvider) {
    return new MediaItemDetailsViewModel_MembersInjector(apiClientProvider, databaseProvider);
  }

  @Override
  public void injectMembers(MediaItemDetailsViewModel instance) {
    // A null target throws before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
    instance.database = databaseProvider.get();
  }
}
