package com.view.fragments;

import com.syvitra.epg.ProgramGuideController;

public final class UpdateProtectedChannelsBrowseFragmentMembersInjector
    implements e.a<UpdateProtectedChannelsBrowseFragment> {
  private final g.a.a<ProgramGuideController> epgManagerProvider;

  public UpdateProtectedChannelsBrowseFragmentMembersInjector(
      g.a.a<ProgramGuideController> epgManagerProvider) {
    this.epgManagerProvider = epgManagerProvider;
  }

  public static e.a<UpdateProtectedChannelsBrowseFragment> newInstance(
      g.a.a<ProgramGuideController> epgManagerProvider) {
    return new UpdateProtectedChannelsBrowseFragmentMembersInjector(epgManagerProvider);
  }

  @Override
  public void b(UpdateProtectedChannelsBrowseFragment instance) {
    // A null instance is rejected with this message before the provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is named for the EPG manager but fills channelManager, which onSaveClicked
    // reloads after saving locked channels.
    instance.channelManager = epgManagerProvider.get();
  }
}
