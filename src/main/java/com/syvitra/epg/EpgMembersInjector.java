package com.syvitra.epg;

import e.a;

/**
 * Sets the guide view's controller field from the provider given at construction.
 */
public final class EpgMembersInjector implements a<EPG> {
  private final g.a.a<ProgramGuideController> controllerProvider;

  public EpgMembersInjector(g.a.a<ProgramGuideController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  public static a<EPG> create(g.a.a<ProgramGuideController> controllerProvider) {
    return new EpgMembersInjector(controllerProvider);
  }

  @Override
  public void b(EPG instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Takes whatever the provider returns at the moment of injection.
    instance.mController = controllerProvider.get();
  }
}
