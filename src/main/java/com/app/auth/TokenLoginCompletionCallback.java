/*
 * Final step of the token login chain: after follow succeeds, it passes the login response saved
 * in the TokenProvisionCallback to the caller's success consumer.
 */
package com.app.auth;

import androidx.core.util.Consumer;

class TokenLoginCompletionCallback implements Consumer<Void> {
    final TokenProvisionCallback provisionCallback;

    TokenLoginCompletionCallback(TokenProvisionCallback provisionCallback) {
        this.provisionCallback = provisionCallback;
    }

    @Override
    public void accept(Void aVoid) {
        provisionCallback.tokenLoginCallback.onSuccess.accept(provisionCallback.response);
    }
}
