/*
 * Injects four fields of a MainActivity that is already built, each from its own provider. The
 * providers are passed to the constructor or to create, which only wraps that constructor and
 * takes the same four providers in the same order.
 */
package com.view.activities;

import com.syvitra.epg.ProgramGuideController;
import com.network.ApiClient;
import com.app.auth.AuthDataSource;
import com.app.util.PlaybackSession;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ApiClient> retrofitProvider;

  private final Provider<PlaybackSession> sessionProvider;

  private final Provider<ProgramGuideController> epgManagerProvider;

  private final Provider<AuthDataSource> analyticsTrackerProvider;

  /**
   * The four providers are of different types, so passing them in the wrong order fails to compile
   * instead of sending a value to the wrong field.
   */
  public MainActivity_MembersInjector(Provider<ApiClient> retrofitProvider, Provider<PlaybackSession> sessionProvider, Provider<ProgramGuideController> epgManagerProvider, Provider<AuthDataSource> analyticsTrackerProvider) {
    this.retrofitProvider = retrofitProvider;
    this.sessionProvider = sessionProvider;
    this.epgManagerProvider = epgManagerProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<ApiClient> retrofitProvider, Provider<PlaybackSession> sessionProvider, Provider<ProgramGuideController> epgManagerProvider, Provider<AuthDataSource> analyticsTrackerProvider) {
    return new MainActivity_MembersInjector(retrofitProvider, sessionProvider, epgManagerProvider, analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this order, with one provider call each, and a provider that throws leaves
    // the fields before it already set. The provider types decide where values go: the ApiClient
    // goes into retrofit and the AuthDataSource into analyticsTracker.
    instance.retrofit = retrofitProvider.get();
    instance.sessionManager = sessionProvider.get();
    instance.epgManager = epgManagerProvider.get();
    instance.analyticsTracker = analyticsTrackerProvider.get();
  }
}
