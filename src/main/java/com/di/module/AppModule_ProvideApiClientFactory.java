/*
 * Supplies the shared ApiClient. create wraps a factory in DoubleCheck, whose first get() runs
 * provideApiClient with the application and keeps the result for later calls.
 */
package com.di.module;

import com.TVPlayApplication;
import com.network.ApiClient;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Calls AppModule.provideApiClient; create wraps it so that the instance is built once, on first use.
 */
public final class AppModule_ProvideApiClientFactory implements Factory<ApiClient> {
  private final AppModule module;

  private final Provider<TVPlayApplication> applicationProvider;

  public AppModule_ProvideApiClientFactory(AppModule module, Provider<TVPlayApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ApiClient get() {
    // Reads the application from its provider on every call, so an unwrapped factory builds a new
    // ApiClient each time.
    return module.provideApiClient(applicationProvider.get());
  }

  public static Provider<ApiClient> create(AppModule module, Provider<TVPlayApplication> applicationProvider) {
    return DoubleCheck.provider(new AppModule_ProvideApiClientFactory(module, applicationProvider));
  }
}
