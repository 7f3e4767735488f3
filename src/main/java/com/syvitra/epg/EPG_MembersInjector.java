/*
 * Sets the mController field of an existing EPG to the ProgramGuideController that the held
 * provider returns, with one provider call for each injection.
 */
package com.syvitra.epg;

import dagger.MembersInjector;

public final class EPG_MembersInjector implements MembersInjector<EPG> {
  private final javax.inject.Provider<ProgramGuideController> controllerProvider;

  public EPG_MembersInjector(javax.inject.Provider<ProgramGuideController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  public static MembersInjector<EPG> create(javax.inject.Provider<ProgramGuideController> controllerProvider) {
    return new EPG_MembersInjector(controllerProvider);
  }

  @Override
  public void injectMembers(EPG instance) {
    // A null target fails here, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mController = controllerProvider.get();
  }
}
