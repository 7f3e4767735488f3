package com.viewmodel;

import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills EpisodesViewModel's injected fields from the providers, in the order AppComponentImpl
 * passes them; each injectMembers call asks the providers again.
 */
public final class EpisodesViewModel_MembersInjector implements MembersInjector<EpisodesViewModel> {
  private final Provider<ApiClient> apiClientProvider;

  public EpisodesViewModel_MembersInjector(Provider<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<EpisodesViewModel> create(Provider<ApiClient> apiClientProvider) {
    return new EpisodesViewModel_MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(EpisodesViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
  }
}
