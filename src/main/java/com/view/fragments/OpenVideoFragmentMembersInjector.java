package com.view.fragments;

import com.dorraro.AppDatabase;
import com.app.util.PlaybackSession;

public final class OpenVideoFragmentMembersInjector implements e.a<OpenVideoFragment> {
  private final g.a.a<AppDatabase> appDatabaseProvider;

  private final g.a.a<PlaybackSession> playbackSessionProvider;

  public OpenVideoFragmentMembersInjector(g.a.a<AppDatabase> appDatabaseProvider,
      g.a.a<PlaybackSession> playbackSessionProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
    this.playbackSessionProvider = playbackSessionProvider;
  }

  public static e.a<OpenVideoFragment> newInstance(
      g.a.a<AppDatabase> appDatabaseProvider, g.a.a<PlaybackSession> playbackSessionProvider) {
    return new OpenVideoFragmentMembersInjector(appDatabaseProvider, playbackSessionProvider);
  }

  @Override
  public void b(OpenVideoFragment instance) {
    // A null instance is rejected with this message before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried once per call, and both fields are set before the method returns.
    instance.database = appDatabaseProvider.get();
    instance.userSession = playbackSessionProvider.get();
  }
}
