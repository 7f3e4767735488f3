/*
 * Supplies a PinViewModel with its network client through Dagger's MembersInjector interface:
 * create wraps a provider in an injector, and injectMembers writes one client into the given
 * instance's apiClient field.
 */
package com.viewmodel;

import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills PinViewModel's injected API client from the provider; each injectMembers call asks the
 * provider again.
 */
public final class PinViewModel_MembersInjector implements MembersInjector<PinViewModel> {
  private final Provider<ApiClient> apiClientProvider;

  public PinViewModel_MembersInjector(Provider<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<PinViewModel> create(Provider<ApiClient> apiClientProvider) {
    return new PinViewModel_MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(PinViewModel instance) {
    // Rejecting null first means the provider is never asked for a client that would have nowhere
    // to go.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiClientProvider.get();
  }
}
