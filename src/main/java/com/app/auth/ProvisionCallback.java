/*
 * Runs after auto-provisioning succeeds and starts the follow request, with a
 * LoginCompletionCallback for success and the original error consumer, while holding the login
 * response until the chain ends.
 */
package com.app.auth;

import androidx.core.util.Consumer;

import retrofit2.Response;

class ProvisionCallback implements Consumer<Void> {
    final LoginCallback loginCallback;
    final Response response;

    ProvisionCallback(LoginCallback loginCallback, Response apiResponse) {
        this.loginCallback = loginCallback;
        this.response = apiResponse;
    }

    @Override
    public void accept(Void aVoid) {
        loginCallback.authDataSource.follow(new LoginCompletionCallback(this), loginCallback.onError);
    }
}
