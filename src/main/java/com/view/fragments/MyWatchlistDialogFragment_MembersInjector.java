/*
 * Holds one ApiClient provider and, on each injectMembers call, stores a value from it in
 * MyWatchlistDialogFragment's apiClient field.
 */
package com.view.fragments;

import com.network.ApiClient;

import dagger.MembersInjector;

/**
 * Sets the dialog's apiClient from the repository provider. A null target throws
 * NullPointerException before the provider is called.
 */
public final class MyWatchlistDialogFragment_MembersInjector implements MembersInjector<MyWatchlistDialogFragment> {
  private final javax.inject.Provider<ApiClient> repositoryProvider;

  public MyWatchlistDialogFragment_MembersInjector(javax.inject.Provider<ApiClient> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Same as calling the constructor; no provider is queried at creation.
   */
  public static MembersInjector<MyWatchlistDialogFragment> create(
      javax.inject.Provider<ApiClient> repositoryProvider) {
    return new MyWatchlistDialogFragment_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(MyWatchlistDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() on each call means the dialog's client is whatever the provider yields at that
    // moment, shared or not according to its scope.
    instance.apiClient = repositoryProvider.get();
  }
}
