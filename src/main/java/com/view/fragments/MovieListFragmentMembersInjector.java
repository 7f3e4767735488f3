package com.view.fragments;

import com.network.ApiClient;
import com.app.util.PlaybackSession;

import e.a;

/**
 * Fills apiClient from the repository provider and session from the settings provider. Each
 * injection calls get() once on each provider, and a null target throws first.
 */
public final class MovieListFragmentMembersInjector implements a<MovieListFragment> {
  private final g.a.a<ApiClient> repositoryProvider;

  private final g.a.a<PlaybackSession> settingsProvider;

  public MovieListFragmentMembersInjector(g.a.a<ApiClient> repositoryProvider,
      g.a.a<PlaybackSession> settingsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  public static a<MovieListFragment> create(g.a.a<ApiClient> repositoryProvider,
      g.a.a<PlaybackSession> settingsProvider) {
    return new MovieListFragmentMembersInjector(repositoryProvider, settingsProvider);
  }

  @Override
  public void b(MovieListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = repositoryProvider.get();
    instance.session = settingsProvider.get();
  }
}
