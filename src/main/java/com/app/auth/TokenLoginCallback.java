/*
 * Handles the reply to a token login like LoginCallback, except that a 403 gets no special case
 * and is reported as an error like any other non-2xx status. A 2xx starts auto-provisioning with a
 * TokenProvisionCallback that keeps this response for the caller.
 */
package com.app.auth;

import androidx.core.util.Consumer;

import com.network.response.account.AccountDetail;
import com.app.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TokenLoginCallback implements Callback<AccountDetail> {
    final AuthDataSource authDataSource;
    final Consumer onError;
    final Consumer onSuccess;

    TokenLoginCallback(AuthDataSource authDataSource, Consumer onSuccess, Consumer onError) {
        this.authDataSource = authDataSource;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onResponse(Call<AccountDetail> apiCall, Response<AccountDetail> apiResponse) {
        if (apiResponse.isSuccessful()) {
            authDataSource.autoProvision(new TokenProvisionCallback(this, apiResponse), onError);
        } else {
            Logger.logInfo(authDataSource.tag, "Could not log in.");
            onError.accept(new Exception("Could not log in."));
        }
    }

    @Override
    public void onFailure(Call<AccountDetail> apiCall, Throwable throwable) {
        // The failure is logged before onError runs, the reverse of the order in LoginCallback.
        Logger.logError(authDataSource.tag, "Could not log in.", throwable);
        onError.accept(throwable);
    }
}
