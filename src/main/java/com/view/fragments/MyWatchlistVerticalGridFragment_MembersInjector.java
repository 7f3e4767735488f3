/*
 * Dagger members injector for MyWatchlistVerticalGridFragment: it keeps one ApiClient provider and
 * copies a value from it into the fragment's repository field on each injection.
 */
package com.view.fragments;

import com.network.ApiClient;

import dagger.MembersInjector;

public final class MyWatchlistVerticalGridFragment_MembersInjector implements MembersInjector<MyWatchlistVerticalGridFragment> {
  private final javax.inject.Provider<ApiClient> repositoryProvider;

  public MyWatchlistVerticalGridFragment_MembersInjector(javax.inject.Provider<ApiClient> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Static factory equivalent to the constructor; it stores the provider without calling it.
   */
  public static MembersInjector<MyWatchlistVerticalGridFragment> create(
      javax.inject.Provider<ApiClient> repositoryProvider) {
    return new MyWatchlistVerticalGridFragment_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(MyWatchlistVerticalGridFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Sets the grid's repository from its provider. A null target throws NullPointerException
    // before the provider is called.
    instance.repository = repositoryProvider.get();
  }
}
