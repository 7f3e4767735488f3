/*
 * Fills ContinueWatchingVerticalGridFragment's repository field from a Provider of ApiClient. The
 * constructor and create only store the provider, and injectMembers reads a value from it on each
 * call. A null fragment raises NullPointerException.
 */
package com.view.fragments;

import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContinueWatchingVerticalGridFragment_MembersInjector
  implements MembersInjector<ContinueWatchingVerticalGridFragment> {
  private final Provider<ApiClient> repositoryProvider;

  public ContinueWatchingVerticalGridFragment_MembersInjector(
      Provider<ApiClient> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<ContinueWatchingVerticalGridFragment> create(
      Provider<ApiClient> repositoryProvider) {
    return new ContinueWatchingVerticalGridFragment_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(ContinueWatchingVerticalGridFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // repository has package access, which lets this class in the same package assign it.
    instance.repository = repositoryProvider.get();
  }
}
