package com.view.fragments;

import com.network.ApiClient;

import e.a;

/**
 * Sets the dialog's apiClient from the repository provider. A null target throws
 * NullPointerException before the provider is called.
 */
public final class MyWatchlistDialogFragmentMembersInjector implements a<MyWatchlistDialogFragment> {
  private final g.a.a<ApiClient> repositoryProvider;

  public MyWatchlistDialogFragmentMembersInjector(g.a.a<ApiClient> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static a<MyWatchlistDialogFragment> create(
      g.a.a<ApiClient> repositoryProvider) {
    return new MyWatchlistDialogFragmentMembersInjector(repositoryProvider);
  }

  @Override
  public void b(MyWatchlistDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = repositoryProvider.get();
  }
}
