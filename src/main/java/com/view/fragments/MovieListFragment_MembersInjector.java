/*
 * Fills two fields of an existing MovieListFragment: apiClient from the ApiClient provider and
 * session from the PlaybackSession provider. Both providers are given to the constructor or to
 * create, in that order.
 */
package com.view.fragments;

import com.network.ApiClient;
import com.app.util.PlaybackSession;

import dagger.MembersInjector;

public final class MovieListFragment_MembersInjector implements MembersInjector<MovieListFragment> {
  private final javax.inject.Provider<ApiClient> repositoryProvider;

  private final javax.inject.Provider<PlaybackSession> settingsProvider;

  public MovieListFragment_MembersInjector(javax.inject.Provider<ApiClient> repositoryProvider,
      javax.inject.Provider<PlaybackSession> settingsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<MovieListFragment> create(javax.inject.Provider<ApiClient> repositoryProvider,
      javax.inject.Provider<PlaybackSession> settingsProvider) {
    return new MovieListFragment_MembersInjector(repositoryProvider, settingsProvider);
  }

  @Override
  public void injectMembers(MovieListFragment instance) {
    // For a null fragment the exception comes first, so neither provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // apiClient is set before session, so a PlaybackSession provider that throws leaves apiClient
    // filled and session unchanged.
    instance.apiClient = repositoryProvider.get();
    instance.session = settingsProvider.get();
  }
}
