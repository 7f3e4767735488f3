package com.view.fragments;

import com.app.util.PlaybackSession;

public final class SettingsFragmentMembersInjector implements e.a<SettingsFragment> {
  private final g.a.a<PlaybackSession> appConfigProvider;

  public SettingsFragmentMembersInjector(g.a.a<PlaybackSession> appConfigProvider) {
    this.appConfigProvider = appConfigProvider;
  }

  public static e.a<SettingsFragment> newInstance(
      g.a.a<PlaybackSession> appConfigProvider) {
    return new SettingsFragmentMembersInjector(appConfigProvider);
  }

  @Override
  public void b(SettingsFragment instance) {
    // A null instance is rejected before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This is the field s0 reads to get tenantId.
    instance.appConfig = appConfigProvider.get();
  }
}
