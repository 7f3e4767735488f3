package com.view.fragments;

import com.syvitra.epg.ProgramGuideController;
import com.network.ApiClient;
import com.app.util.PlaybackSession;

import e.a;

/**
 * Fills the three package-visible fields of the dashboard fragment. Each injection calls get() on
 * every provider.
 */
public final class DashboardFragmentMembersInjector implements a<LeanbackDashboardFragment> {
  private final g.a.a<ApiClient> repositoryProvider;

  private final g.a.a<PlaybackSession> settingsProvider;

  private final g.a.a<ProgramGuideController> epgManagerProvider;

  public DashboardFragmentMembersInjector(g.a.a<ApiClient> repositoryProvider,
      g.a.a<PlaybackSession> settingsProvider, g.a.a<ProgramGuideController> epgManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
    this.epgManagerProvider = epgManagerProvider;
  }

  public static a<LeanbackDashboardFragment> create(
      g.a.a<ApiClient> repositoryProvider, g.a.a<PlaybackSession> settingsProvider,
      g.a.a<ProgramGuideController> epgManagerProvider) {
    return new DashboardFragmentMembersInjector(repositoryProvider, settingsProvider,
        epgManagerProvider);
  }

  @Override
  public void b(LeanbackDashboardFragment instance) {
    // A null target fails fast, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
    instance.settings = settingsProvider.get();
    instance.epgManager = epgManagerProvider.get();
  }
}
