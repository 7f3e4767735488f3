package com.app.auth;

import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the api field of an AuthDataSource from the provider.
 */
public final class AuthDataSourceMembersInjector implements MembersInjector<AuthDataSource> {
    private final Provider<ApiClient> apiProvider;

    public AuthDataSourceMembersInjector(Provider<ApiClient> apiProvider) {
        this.apiProvider = apiProvider;
    }

    public static MembersInjector<AuthDataSource> create(Provider<ApiClient> apiProvider) {
        return new AuthDataSourceMembersInjector(apiProvider);
    }

    @Override
    public void injectMembers(AuthDataSource instance) {
        // A null instance is rejected immediately, before the provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called on every injection, so whether instances share one ApiClient depends on
        // the provider's scope.
        instance.api = this.apiProvider.get();
    }
}
