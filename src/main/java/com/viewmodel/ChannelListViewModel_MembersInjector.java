package com.viewmodel;

import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills ChannelListViewModel's injected API client (AddUpdateFavoriteChannelsViewModel's too, as
 * a subclass) from the provider; each injectMembers call asks the provider again.
 */
public final class ChannelListViewModel_MembersInjector implements MembersInjector<ChannelListViewModel> {
  private final Provider<ApiClient> apiClientProvider;

  public ChannelListViewModel_MembersInjector(Provider<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<ChannelListViewModel> create(Provider<ApiClient> apiClientProvider) {
    return new ChannelListViewModel_MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(ChannelListViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
  }
}
