/*
 * Dagger members injector whose target is LeanbackDashboardFragment, although it carries this
 * class name. It captures an ApiClient, a PlaybackSession and a ProgramGuideController provider.
 * injectMembers writes one value from each into the fragment's repository, settings and epgManager
 * fields.
 */
package com.view.fragments;

import com.syvitra.epg.ProgramGuideController;
import com.network.ApiClient;
import com.app.util.PlaybackSession;

import dagger.MembersInjector;

/**
 * Fills the three package-visible fields of the dashboard fragment. Each injection calls get() on
 * every provider.
 */
public final class PlaybackGuideFragment_MembersInjector implements MembersInjector<LeanbackDashboardFragment> {
  private final javax.inject.Provider<ApiClient> repositoryProvider;

  private final javax.inject.Provider<PlaybackSession> settingsProvider;

  private final javax.inject.Provider<ProgramGuideController> epgManagerProvider;

  /**
   * Constructor and create take the providers in the same order: repository, settings, EPG
   * manager. Their distinct types stop them from being swapped.
   */
  public PlaybackGuideFragment_MembersInjector(javax.inject.Provider<ApiClient> repositoryProvider,
      javax.inject.Provider<PlaybackSession> settingsProvider, javax.inject.Provider<ProgramGuideController> epgManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
    this.epgManagerProvider = epgManagerProvider;
  }

  public static MembersInjector<LeanbackDashboardFragment> create(
      javax.inject.Provider<ApiClient> repositoryProvider, javax.inject.Provider<PlaybackSession> settingsProvider,
      javax.inject.Provider<ProgramGuideController> epgManagerProvider) {
    return new PlaybackGuideFragment_MembersInjector(repositoryProvider, settingsProvider,
        epgManagerProvider);
  }

  @Override
  public void injectMembers(LeanbackDashboardFragment instance) {
    // A null target fails fast, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in the order repository, settings, epgManager. A provider that throws
    // leaves the fields after it unset, while those before it are already written.
    instance.repository = repositoryProvider.get();
    instance.settings = settingsProvider.get();
    instance.epgManager = epgManagerProvider.get();
  }
}
