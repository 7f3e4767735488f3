/*
 * Supplies the database for injection. create returns a DoubleCheck provider, so
 * provideAppDatabase runs on the first get() and that result is reused afterwards.
 */
package com.di.module;

import com.TVPlayApplication;
import com.dorraro.AppDatabase;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Calls AppModule.provideAppDatabase; create wraps it so that the instance is built once, on first use.
 */
public final class AppModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private final AppModule module;

  private final Provider<TVPlayApplication> applicationProvider;

  public AppModule_ProvideAppDatabaseFactory(AppModule module, Provider<TVPlayApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppDatabase get() {
    // Without the DoubleCheck wrapper, each get() calls provideAppDatabase again; what it returns
    // then is up to AppDatabase.getInstance.
    return module.provideAppDatabase(applicationProvider.get());
  }

  public static Provider<AppDatabase> create(AppModule module, Provider<TVPlayApplication> applicationProvider) {
    return DoubleCheck.provider(new AppModule_ProvideAppDatabaseFactory(module, applicationProvider));
  }
}
