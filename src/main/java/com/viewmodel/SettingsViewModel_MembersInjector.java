package com.viewmodel;

import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills SettingsViewModel's injected API client (a field it inherits from ProfileViewModel) from
 * the provider; each injectMembers call asks the provider again.
 */
public final class SettingsViewModel_MembersInjector implements MembersInjector<SettingsViewModel> {
  private final Provider<ApiClient> apiClientProvider;

  public SettingsViewModel_MembersInjector(Provider<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<SettingsViewModel> create(Provider<ApiClient> apiClientProvider) {
    return new SettingsViewModel_MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(SettingsViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
  }
}
