/*
 * Last link of the password login chain: once follow succeeds, it hands the login response saved
 * in the ProvisionCallback to the caller's success consumer.
 */
package com.app.auth;

import androidx.core.util.Consumer;

class LoginCompletionCallback implements Consumer<Void> {
    final ProvisionCallback provisionCallback;

    LoginCompletionCallback(ProvisionCallback provisionCallback) {
        this.provisionCallback = provisionCallback;
    }

    @Override
    public void accept(Void aVoid) {
        provisionCallback.loginCallback.onSuccess.accept(provisionCallback.response);
    }
}
