/*
 * Fills AddUpdateFavoriteChannelsBrowseFragment's channelManager field from a Provider of
 * ProgramGuideController. create and the constructor only store the provider, and injectMembers
 * asks it for a value on every call. A null fragment raises NullPointerException before any field
 * is touched.
 */
package com.view.fragments;

import com.syvitra.epg.ProgramGuideController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddUpdateFavoriteChannelsBrowseFragment_MembersInjector
  implements MembersInjector<AddUpdateFavoriteChannelsBrowseFragment> {
  private final Provider<ProgramGuideController> channelManagerProvider;

  public AddUpdateFavoriteChannelsBrowseFragment_MembersInjector(
      Provider<ProgramGuideController> channelManagerProvider) {
    this.channelManagerProvider = channelManagerProvider;
  }

  public static MembersInjector<AddUpdateFavoriteChannelsBrowseFragment> create(
      Provider<ProgramGuideController>
          channelManagerProvider) {
    return new AddUpdateFavoriteChannelsBrowseFragment_MembersInjector(channelManagerProvider);
  }

  @Override
  public void injectMembers(AddUpdateFavoriteChannelsBrowseFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // channelManager is protected, and this class is in the same package, so it can assign the
    // field directly.
    instance.channelManager = channelManagerProvider.get();
  }
}
