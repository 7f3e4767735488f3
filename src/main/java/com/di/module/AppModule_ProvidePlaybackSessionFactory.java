/*
 * Supplies the PlaybackSession for the component's providers. create puts the factory behind
 * DoubleCheck, so the session is built on the first get() and reused after that.
 */
package com.di.module;

import com.TVPlayApplication;
import com.app.util.PlaybackSession;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Calls AppModule.providePlaybackSession; create wraps it so that the instance is built once, on first use.
 */
public final class AppModule_ProvidePlaybackSessionFactory implements Factory<PlaybackSession> {
  private final AppModule module;

  private final Provider<TVPlayApplication> applicationProvider;

  public AppModule_ProvidePlaybackSessionFactory(AppModule module, Provider<TVPlayApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PlaybackSession get() {
    // Each call constructs a new PlaybackSession through the module, so sharing one session
    // depends on callers going through create.
    return module.providePlaybackSession(applicationProvider.get());
  }

  public static Provider<PlaybackSession> create(AppModule module, Provider<TVPlayApplication> applicationProvider) {
    return DoubleCheck.provider(new AppModule_ProvidePlaybackSessionFactory(module, applicationProvider));
  }
}
