/*
 * Gives an existing SettingsFragment a PlaybackSession in its appConfig field, taken from the one
 * held provider each time injectMembers runs.
 */
package com.view.fragments;

import com.app.util.PlaybackSession;

public final class SettingsFragment_MembersInjector implements dagger.MembersInjector<SettingsFragment> {
  private final javax.inject.Provider<PlaybackSession> appConfigProvider;

  public SettingsFragment_MembersInjector(javax.inject.Provider<PlaybackSession> appConfigProvider) {
    this.appConfigProvider = appConfigProvider;
  }

  public static dagger.MembersInjector<SettingsFragment> create(
      javax.inject.Provider<PlaybackSession> appConfigProvider) {
    return new SettingsFragment_MembersInjector(appConfigProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // A null fragment stops here with a NullPointerException, so the provider is never called for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This is the field onCreateView reads to get tenantId.
    instance.appConfig = appConfigProvider.get();
  }
}
