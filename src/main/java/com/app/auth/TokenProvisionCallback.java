/*
 * Called when auto-provisioning succeeds during a token login; it enqueues the follow request with
 * a TokenLoginCompletionCallback and the caller's error consumer, and keeps the login response for
 * that final step.
 */
package com.app.auth;

import androidx.core.util.Consumer;

import retrofit2.Response;

class TokenProvisionCallback implements Consumer<Void> {
    final Response response;
    final TokenLoginCallback tokenLoginCallback;

    TokenProvisionCallback(TokenLoginCallback tokenLoginCallback, Response apiResponse) {
        this.tokenLoginCallback = tokenLoginCallback;
        this.response = apiResponse;
    }

    @Override
    public void accept(Void aVoid) {
        tokenLoginCallback.authDataSource.follow(new TokenLoginCompletionCallback(this), tokenLoginCallback.onError);
    }
}
