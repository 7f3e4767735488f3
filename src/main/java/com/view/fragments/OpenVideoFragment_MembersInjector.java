/*
 * Fills database and userSession of an existing OpenVideoFragment from an AppDatabase provider and
 * a PlaybackSession provider. Each provider is asked once per injection, and whether it returns
 * the same database object every time is up to the provider.
 */
package com.view.fragments;

import com.dorraro.AppDatabase;
import com.app.util.PlaybackSession;

public final class OpenVideoFragment_MembersInjector implements dagger.MembersInjector<OpenVideoFragment> {
  private final javax.inject.Provider<AppDatabase> appDatabaseProvider;

  private final javax.inject.Provider<PlaybackSession> playbackSessionProvider;

  public OpenVideoFragment_MembersInjector(javax.inject.Provider<AppDatabase> appDatabaseProvider,
      javax.inject.Provider<PlaybackSession> playbackSessionProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
    this.playbackSessionProvider = playbackSessionProvider;
  }

  public static dagger.MembersInjector<OpenVideoFragment> create(
      javax.inject.Provider<AppDatabase> appDatabaseProvider, javax.inject.Provider<PlaybackSession> playbackSessionProvider) {
    return new OpenVideoFragment_MembersInjector(appDatabaseProvider, playbackSessionProvider);
  }

  @Override
  public void injectMembers(OpenVideoFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are written directly, database first and userSession second, so
    // OpenVideoFragment must keep them visible to this package.
    instance.database = appDatabaseProvider.get();
    instance.userSession = playbackSessionProvider.get();
  }
}
