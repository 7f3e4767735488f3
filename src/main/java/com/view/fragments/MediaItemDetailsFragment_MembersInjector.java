/*
 * Holds one ApiClient provider and writes a value from it into MediaItemDetailsFragment's
 * repository field each time injectMembers runs.
 */
package com.view.fragments;

import com.network.ApiClient;

import dagger.MembersInjector;

/**
 * Sets the details fragment's repository from its provider. A null target throws
 * NullPointerException before the provider is called.
 */
public final class MediaItemDetailsFragment_MembersInjector implements MembersInjector<MediaItemDetailsFragment> {
  private final javax.inject.Provider<ApiClient> repositoryProvider;

  public MediaItemDetailsFragment_MembersInjector(javax.inject.Provider<ApiClient> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Static factory with the same effect as the constructor; the provider is kept, not called.
   */
  public static MembersInjector<MediaItemDetailsFragment> create(
      javax.inject.Provider<ApiClient> repositoryProvider) {
    return new MediaItemDetailsFragment_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(MediaItemDetailsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called again on every injection. Whether a re-injected fragment gets the same
    // client depends on the provider's scope.
    instance.repository = repositoryProvider.get();
  }
}
