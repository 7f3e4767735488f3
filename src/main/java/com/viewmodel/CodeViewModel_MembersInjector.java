/*
 * Dagger members injector that sets CodeViewModel's package-private apiClient and session fields
 * from two providers; create builds it and injectMembers assigns the fields.
 */
package com.viewmodel;

import com.app.util.PlaybackSession;
import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills CodeViewModel's injected fields from the providers, in the order AppComponentImpl
 * passes them; each injectMembers call asks the providers again.
 */
public final class CodeViewModel_MembersInjector implements MembersInjector<CodeViewModel> {
  private final Provider<ApiClient> apiClientProvider;
  private final Provider<PlaybackSession> sessionProvider;

  public CodeViewModel_MembersInjector(Provider<ApiClient> apiClientProvider, Provider<PlaybackSession> sessionProvider) {
    this.apiClientProvider = apiClientProvider;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<CodeViewModel> create(Provider<ApiClient> apiClientProvider, Provider<PlaybackSession> sessionProvider) {
    return new CodeViewModel_MembersInjector(apiClientProvider, sessionProvider);
  }

  @Override
  public void injectMembers(CodeViewModel instance) {
    // A null instance fails fast with a NullPointerException before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written directly, which works only because they are package-private and this
    // class shares the com.viewmodel package.
    instance.apiClient = apiClientProvider.get();
    instance.session = sessionProvider.get();
  }
}
