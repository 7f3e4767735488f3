/*
 * Dagger members injector for Asset, holding an ApiClient provider and a ProgramGuideController
 * provider. injectMembers writes one value from each into Asset's package-visible fields. Asset's
 * constructor asks the component to inject it through injectAsset, so those fields are meant to be
 * set before the constructor returns.
 */
package com.viewmodel;

import com.network.ApiClient;
import com.syvitra.epg.ProgramGuideController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills Asset's injected fields from the providers, in the order AppComponentImpl
 * passes them; each injectMembers call asks the providers again.
 */
public final class Asset_MembersInjector implements MembersInjector<Asset> {
  private final Provider<ApiClient> apiClientProvider;
  private final Provider<ProgramGuideController> programGuideControllerProvider;

  public Asset_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<ProgramGuideController> programGuideControllerProvider) {
    this.apiClientProvider = apiClientProvider;
    this.programGuideControllerProvider = programGuideControllerProvider;
  }

  /**
   * Static factory that only wraps the constructor; the providers are not queried here.
   */
  public static MembersInjector<Asset> create(Provider<ApiClient> apiClientProvider, Provider<ProgramGuideController> programGuideControllerProvider) {
    return new Asset_MembersInjector(apiClientProvider, programGuideControllerProvider);
  }

  @Override
  public void injectMembers(Asset instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The API client is stored before the controller. If the controller provider throws, apiClient
    // is already set and programGuideController stays null.
    instance.apiClient = apiClientProvider.get();
    instance.programGuideController = programGuideControllerProvider.get();
  }
}
