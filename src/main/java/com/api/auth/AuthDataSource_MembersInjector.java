/*
 * Fills the api field of an AuthDataSource that already exists with the ApiClient from the held
 * provider, asking it once per injectMembers call.
 */
package com.api.auth;

import com.app.auth.AuthDataSource;

import com.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthDataSource_MembersInjector implements MembersInjector<AuthDataSource> {
    private final Provider<ApiClient> apiProvider;

    public AuthDataSource_MembersInjector(Provider<ApiClient> apiProvider) {
        this.apiProvider = apiProvider;
    }

    public static MembersInjector<AuthDataSource> create(Provider<ApiClient> apiProvider) {
        return new AuthDataSource_MembersInjector(apiProvider);
    }

    @Override
    public void injectMembers(AuthDataSource instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The field is written directly from another package, so api has to be public for this
        // line to compile.
        instance.api = this.apiProvider.get();
    }
}
