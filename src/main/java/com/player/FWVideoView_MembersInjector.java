/*
 * Dagger member injection for FWVideoView: sets its retrofit field from an ApiClient provider,
 * fetching a value on each injectMembers call.
 */
package com.player;

import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FWVideoView_MembersInjector implements MembersInjector<FWVideoView> {
  private final Provider<ApiClient> sessionStoreProvider;

  public FWVideoView_MembersInjector(Provider<ApiClient> sessionStoreProvider) {
    this.sessionStoreProvider = sessionStoreProvider;
  }

  public static MembersInjector<FWVideoView> create(Provider<ApiClient> sessionStoreProvider) {
    return new FWVideoView_MembersInjector(sessionStoreProvider);
  }

  @Override
  public void injectMembers(FWVideoView instance) {
    // Rejects null before touching the provider, so nothing is fetched for a missing view.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.retrofit = sessionStoreProvider.get();
  }
}
