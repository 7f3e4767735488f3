package com.view.fragments;

import com.network.ApiClient;

import e.a;

public final class MyWatchlistVerticalGridFragmentMembersInjector implements a<MyWatchlistVerticalGridFragment> {
  private final g.a.a<ApiClient> repositoryProvider;

  public MyWatchlistVerticalGridFragmentMembersInjector(g.a.a<ApiClient> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static a<MyWatchlistVerticalGridFragment> create(
      g.a.a<ApiClient> repositoryProvider) {
    return new MyWatchlistVerticalGridFragmentMembersInjector(repositoryProvider);
  }

  @Override
  public void b(MyWatchlistVerticalGridFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Sets the grid's repository from its provider. A null target throws NullPointerException
    // before the provider is called.
    instance.repository = repositoryProvider.get();
  }
}
