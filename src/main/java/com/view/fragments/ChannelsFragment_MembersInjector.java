/*
 * Gives ChannelsFragment its ApiClient and ProgramGuideController, each taken from its own
 * Provider. The constructor and create only store the two providers, and injectMembers reads both
 * every time it runs. A null fragment raises NullPointerException. The provider names differ from
 * the field names they fill: repositoryProvider fills apiClient and channelManagerProvider fills
 * programGuideController.
 */
package com.view.fragments;

import com.syvitra.epg.ProgramGuideController;
import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelsFragment_MembersInjector implements MembersInjector<ChannelsFragment> {
  private final Provider<ApiClient> repositoryProvider;
  private final Provider<ProgramGuideController> channelManagerProvider;

  public ChannelsFragment_MembersInjector(
      Provider<ApiClient> repositoryProvider,
      Provider<ProgramGuideController> channelManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.channelManagerProvider = channelManagerProvider;
  }

  public static MembersInjector<ChannelsFragment> create(
      Provider<ApiClient> repositoryProvider,
      Provider<ProgramGuideController> channelManagerProvider) {
    return new ChannelsFragment_MembersInjector(repositoryProvider, channelManagerProvider);
  }

  @Override
  public void injectMembers(ChannelsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are assigned directly, so they must stay visible within this package.
    instance.apiClient = repositoryProvider.get();
    instance.programGuideController = channelManagerProvider.get();
  }
}
