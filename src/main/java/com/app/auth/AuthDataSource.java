/*
 * Runs the login sequences against the backend: a password or token login, then device
 * auto-provisioning, then a follow request. Only when all three succeed does the caller's success
 * consumer receive the original login response. The callback classes of this package chain the
 * steps, each one enqueuing the next request from inside the previous callback, so the requests
 * run asynchronously and in that order. A failing step goes to onError and stops the chain, and a
 * 403 on a password login ends it early as a success.
 */
package com.app.auth;

import androidx.core.util.Consumer;

import com.network.ApiClient;
import com.app.api.BackendApi;
import com.network.model.DeviceInfo;
import com.network.response.AuthSession;
import com.di.ComponentHolder;
import com.app.util.Logger;
import com.app.util.Preferences;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthDataSource {

    /**
     * Log tag shared with the login callbacks, which read it through their reference to this
     * object.
     */
    String tag = "AuthenticationDataSource";

    @Inject
    public ApiClient api;

    public AuthDataSource() {
        // Fills the injected api field; this must happen before any method here runs, because each
        // one calls api.createService.
        ComponentHolder.getComponent().injectAuthDataSource(this);
    }

    public void loginWithPassword(int tenantId, String username, String password, Consumer<Response> onSuccess, Consumer<Throwable> onError) {
        // Stored credentials are cleared before the request is sent, so they are gone even if this
        // login then fails; token login does not clear them.
        Preferences.clearCredentials();
        api.createService(BackendApi.class).login(tenantId, username, password).enqueue(new LoginCallback(this, onSuccess, onError));
    }

    public void loginWithToken(int tenantId, String token, Consumer<Response> onSuccess, Consumer<Throwable> onError) {
        api.createService(BackendApi.class).loginToken(tenantId, token).enqueue(new TokenLoginCallback(this, onSuccess, onError));
    }

    final void autoProvision(Consumer<Void> onSuccess, Consumer<Throwable> onError) {
        api.createService(BackendApi.class).autoProvision(new DeviceInfo()).enqueue(new Callback<AuthSession>() {
            @Override
            public void onResponse(Call<AuthSession> apiCall, Response<AuthSession> response) {
                // Success needs a 2xx status, a body and a token; onSuccess runs first and the
                // token is stored only after it returns.
                if (response.isSuccessful() && response.body() != null && response.body().getToken() != null) {
                    onSuccess.accept(null);
                    Preferences.setAutoProvisionToken(String.valueOf(response.body().getToken()));
                } else if (response.code() == 423 || response.code() == 443) {
                    // these status codes still count as success
                    onSuccess.accept(null);
                } else {
                    // Any other status, or a 2xx response without a body or token, ends the chain
                    // here.
                    onError.accept(new Exception("Could not auto provision."));
                    Logger.logError(tag, "Could not auto provision in.", null);
                }
            }

            @Override
            public void onFailure(Call<AuthSession> apiCall, Throwable throwable) {
                onError.accept(throwable);
                Logger.logError(tag, "Could not auto provision in.", throwable);
            }
        });
    }

    final void follow(Consumer<Void> onSuccess, Consumer<Throwable> onError) {
        api.createService(BackendApi.class).follow(new DeviceInfo()).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> apiCall, Response<Object> response) {
                // Every HTTP response counts as success, error statuses included; only a transport
                // failure reaches onError.
                onSuccess.accept(null);
            }

            @Override
            public void onFailure(Call<Object> apiCall, Throwable throwable) {
                onError.accept(throwable);
                Logger.logError(tag, "Could not follow in.", throwable);
            }
        });
    }
}
