package com.view.fragments;

import com.network.ApiClient;

import e.a;

/**
 * Sets the details fragment's repository from its provider. A null target throws
 * NullPointerException before the provider is called.
 */
public final class MediaItemDetailsFragmentMembersInjector implements a<MediaItemDetailsFragment> {
  private final g.a.a<ApiClient> repositoryProvider;

  public MediaItemDetailsFragmentMembersInjector(g.a.a<ApiClient> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static a<MediaItemDetailsFragment> create(
      g.a.a<ApiClient> repositoryProvider) {
    return new MediaItemDetailsFragmentMembersInjector(repositoryProvider);
  }

  @Override
  public void b(MediaItemDetailsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
