/*
 * Supplies the one AuthDataSource. The provider from create calls get() here once, on the first
 * request, and returns that same object afterwards.
 */
package com.di.module;

import com.TVPlayApplication;
import com.app.auth.AuthDataSource;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Calls AppModule.provideAuthDataSource; create wraps it so that the instance is built once, on first use.
 */
public final class AppModule_ProvideAuthDataSourceFactory implements Factory<AuthDataSource> {
  private final AppModule module;

  private final Provider<TVPlayApplication> applicationProvider;

  public AppModule_ProvideAuthDataSourceFactory(AppModule module, Provider<TVPlayApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AuthDataSource get() {
    // Each direct get() makes a new AuthDataSource, because provideAuthDataSource constructs one
    // per call; only the DoubleCheck wrapper from create limits this to one.
    return module.provideAuthDataSource(applicationProvider.get());
  }

  public static Provider<AuthDataSource> create(AppModule module, Provider<TVPlayApplication> applicationProvider) {
    return DoubleCheck.provider(new AppModule_ProvideAuthDataSourceFactory(module, applicationProvider));
  }
}
