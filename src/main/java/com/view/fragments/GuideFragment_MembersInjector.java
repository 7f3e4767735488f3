/*
 * Injects UpdateProtectedChannelsBrowseFragment, whatever this class's name says. Its
 * channelManager field gets the ProgramGuideController from the held provider.
 */
package com.view.fragments;

import com.syvitra.epg.ProgramGuideController;

public final class GuideFragment_MembersInjector
    implements dagger.MembersInjector<UpdateProtectedChannelsBrowseFragment> {
  private final javax.inject.Provider<ProgramGuideController> epgManagerProvider;

  public GuideFragment_MembersInjector(
      javax.inject.Provider<ProgramGuideController> epgManagerProvider) {
    this.epgManagerProvider = epgManagerProvider;
  }

  /**
   * Only calls the constructor, so each call returns a new injector around the given provider.
   */
  public static dagger.MembersInjector<UpdateProtectedChannelsBrowseFragment> create(
      javax.inject.Provider<ProgramGuideController> epgManagerProvider) {
    return new GuideFragment_MembersInjector(epgManagerProvider);
  }

  @Override
  public void injectMembers(UpdateProtectedChannelsBrowseFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.channelManager = epgManagerProvider.get();
  }
}
