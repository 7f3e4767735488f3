/*
 * Dagger injector that fills CarouselGridFragment's ApiClient and PlaybackSession fields from
 * their providers. CarouselGridFragment requests it in onAttach through the component holder. Each
 * injection calls get on both providers, so whether instances are shared between fragments depends
 * on how the providers are scoped.
 */
package com.view.fragments;

import com.network.ApiClient;
import com.app.util.PlaybackSession;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CarouselGridFragment_MembersInjector implements MembersInjector<CarouselGridFragment> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<PlaybackSession> sessionManagerProvider;

  public CarouselGridFragment_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<PlaybackSession> sessionManagerProvider) {
    this.apiClientProvider = apiClientProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  /**
   * Static factory that wraps the two providers in a new injector.
   */
  public static MembersInjector<CarouselGridFragment> create(Provider<ApiClient> apiClientProvider, Provider<PlaybackSession> sessionManagerProvider) {
    return new CarouselGridFragment_MembersInjector(apiClientProvider, sessionManagerProvider);
  }

  @Override
  public void injectMembers(CarouselGridFragment instance) {
    // A null fragment throws before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      instance.apiClient = this.apiClientProvider.get();
      instance.sessionManager = this.sessionManagerProvider.get();
    }
  }
}
