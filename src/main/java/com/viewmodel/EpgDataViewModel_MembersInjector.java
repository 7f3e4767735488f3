package com.viewmodel;

import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills EpgDataViewModel's injected fields from the providers, in the order AppComponentImpl
 * passes them; each injectMembers call asks the providers again.
 */
public final class EpgDataViewModel_MembersInjector implements MembersInjector<EpgDataViewModel> {
  private final Provider<ApiClient> apiClientProvider;

  public EpgDataViewModel_MembersInjector(Provider<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<EpgDataViewModel> create(Provider<ApiClient> apiClientProvider) {
    return new EpgDataViewModel_MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(EpgDataViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
  }
}
