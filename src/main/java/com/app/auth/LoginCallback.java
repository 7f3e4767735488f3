/*
 * Handles the reply to a password login. A 403 goes straight to the caller, a 2xx starts
 * auto-provisioning through a ProvisionCallback that carries this response forward, and any other
 * status or network failure is reported as an error. ProvisionCallback and LoginCompletionCallback
 * later read the raw Consumer fields to finish the chain.
 */
package com.app.auth;

import androidx.core.util.Consumer;

import com.network.response.account.AccountDetail;
import com.app.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginCallback implements Callback<AccountDetail> {
    final AuthDataSource authDataSource;
    final Consumer onError;
    final Consumer onSuccess;

    LoginCallback(AuthDataSource authDataSource, Consumer onSuccess, Consumer onError) {
        this.authDataSource = authDataSource;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onResponse(Call<AccountDetail> apiCall, Response<AccountDetail> apiResponse) {
        // a 403 response is handed to the caller as is
        if (apiResponse.code() == 403) {
            onSuccess.accept(apiResponse);
            // Returning here skips autoProvision and follow for this status.
            return;
        }
        if (apiResponse.isSuccessful()) {
            // The login response is kept in the ProvisionCallback, so the caller ends up receiving
            // it rather than the provisioning reply.
            authDataSource.autoProvision(new ProvisionCallback(this, apiResponse), onError);
        } else {
            Logger.logInfo(authDataSource.tag, "Could not log in.");
            onError.accept(new Exception("Could not log in."));
        }
    }

    @Override
    public void onFailure(Call<AccountDetail> apiCall, Throwable throwable) {
        onError.accept(throwable);
        Logger.logError(authDataSource.tag, "Could not log in.", throwable);
    }
}
