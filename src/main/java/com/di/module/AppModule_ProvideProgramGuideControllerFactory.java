/*
 * Supplies the ProgramGuideController. create returns a DoubleCheck provider that runs
 * provideProgramGuideController on the first get() and hands back that same controller on every
 * later call.
 */
package com.di.module;

import com.TVPlayApplication;
import com.syvitra.epg.ProgramGuideController;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Calls AppModule.provideProgramGuideController; create wraps it so that the instance is built once, on first use.
 */
public final class AppModule_ProvideProgramGuideControllerFactory implements Factory<ProgramGuideController> {
  private final AppModule module;

  /**
   * Held rather than read at construction, so the application is only asked for when get() runs.
   */
  private final Provider<TVPlayApplication> applicationProvider;

  public AppModule_ProvideProgramGuideControllerFactory(AppModule module, Provider<TVPlayApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ProgramGuideController get() {
    return module.provideProgramGuideController(applicationProvider.get());
  }

  public static Provider<ProgramGuideController> create(AppModule module, Provider<TVPlayApplication> applicationProvider) {
    // Calling the constructor directly skips this wrapper and builds a new controller on each
    // get().
    return DoubleCheck.provider(new AppModule_ProvideProgramGuideControllerFactory(module, applicationProvider));
  }
}
