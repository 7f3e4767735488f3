/*
 * View model for the splash screen that decides where the app goes on start. checkLogin either
 * keeps an existing session alive or falls back to loginWithStoredToken, which uses the stored
 * auto-provision token, then web login, then the login screen. A successful sign-in from any path
 * goes through onSignedIn, which either asks for a password change or loads the dashboard and,
 * when the first row links to details, its carousels. Outcomes are published on four LiveData
 * streams, and nearly every failure ends at openLogin.
 */
package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.auth.AuthDataSource;
import com.app.events.SectionData;
import com.app.util.Logger;
import com.app.util.PlaybackSession;
import com.app.util.Preferences;
import com.di.ComponentHolder;
import com.elviren.tv.R;
import com.lanrorio.CarouselEntry;
import com.lanrorio.DashboardItem;
import com.network.ApiClient;
import com.network.response.account.AccountDetail;
import com.network.response.account.UserProfile;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Start-up check: signs in again with the stored session or token, then asks for a new password
 * or loads the dashboard; without either it sends the user to the login (or the web login).
 */
public class SplashViewModel extends AndroidViewModel {

    private static final String TAG = "SplashViewModel";

    @Inject
    ApiClient apiClient;

    @Inject
    PlaybackSession session;

    @Inject
    AuthDataSource authDataSource;

    /**
     * Emitted once the dashboard is ready, with or without carousel details.
     */
    private final MutableLiveData<SectionData> dashboardData = new MutableLiveData<>();
    /**
     * Every path that cannot sign in or load the dashboard sets this to true.
     */
    private final MutableLiveData<Boolean> openLogin = new MutableLiveData<>();
    /**
     * Void events, set to null; only the emission matters.
     */
    private final MutableLiveData<Void> openWebLogin = new MutableLiveData<>();
    private final MutableLiveData<Void> shouldChangePassword = new MutableLiveData<>();

    public SplashViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectSplashViewModel(this);
    }

    /**
     * The dashboard rows, with the carousels of the first row as details.
     */
    public LiveData<SectionData> getDashboardData() {
        return dashboardData;
    }

    public LiveData<Boolean> getOpenLogin() {
        return openLogin;
    }

    public LiveData<Void> getOpenWebLogin() {
        return openWebLogin;
    }

    public LiveData<Void> getShouldChangePassword() {
        return shouldChangePassword;
    }

    /**
     * signedIn is true when a login has just filled the session; the session cookie is then only
     * checked with a keep-alive. Otherwise the stored auto-provision token signs in again.
     */
    public void checkLogin(boolean signedIn) {
        // The keep-alive is only attempted when the caller reports a fresh login and the session
        // actually holds an account. Otherwise it goes straight to the token.
        if (signedIn && session.hasAccount()) {
            apiClient.createService(BackendApi.class).keepSessionAlive().enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // A rejected keep-alive is not fatal; it falls back to the token before giving
                    // up.
                    if (response.isSuccessful()) {
                        onSignedIn(session.getAccount());
                    } else {
                        loginWithStoredToken();
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Logger.logError(TAG, "Could not keep the session alive.", t);
                    loginWithStoredToken();
                }
            });
        } else {
            loginWithStoredToken();
        }
    }

    private void loginWithStoredToken() {
        // Chooses in order: stored token, then a social auto-login flag for the web login, then
        // the plain login screen.
        String token = Preferences.getAutoProvisionToken();
        if (token != null) {
            // The stored tenant id must be a decimal integer string, since Integer.parseInt throws
            // on anything else. The response body is cast to AccountDetail and turned into a
            // profile by LoginViewModel.fillSession.
            authDataSource.loginWithToken(Integer.parseInt(Preferences.getTenantId()), token,
                    (Response response) -> onSignedIn(LoginViewModel.fillSession(session, (AccountDetail) response.body())),
                    throwable -> {
                        Logger.logError(TAG, "Could not log in with the stored token.", throwable);
                        openLogin.setValue(true);
                    });
        } else if (Preferences.isFacebookAutoLogin() || Preferences.isGoogleAutoLogin()) {
            // Only the flags are checked here; the web login result comes back later through
            // loginWithUrl.
            openWebLogin.setValue(null);
        } else {
            openLogin.setValue(true);
        }
    }

    /**
     * Signs in with the redirect URL the web login ended on.
     */
    public void loginWithUrl(String url) {
        apiClient.createService(BackendApi.class).getJsonByUrl(url).enqueue(new Callback<AccountDetail>() {
            @Override
            public void onResponse(Call<AccountDetail> call, Response<AccountDetail> response) {
                // A success with an empty body is treated like a failure and sends the user to the
                // login.
                if (response.isSuccessful() && response.body() != null) {
                    onSignedIn(LoginViewModel.fillSession(session, response.body()));
                } else {
                    openLogin.setValue(true);
                }
            }

            @Override
            public void onFailure(Call<AccountDetail> call, Throwable t) {
                Logger.logError(TAG, "Could not log in with the web login.", t);
                openLogin.setValue(true);
            }
        });
    }

    private void onSignedIn(UserProfile user) {
        // A forced password change takes priority, and the dashboard is not loaded in that case.
        if (user.isMustChangePassword()) {
            shouldChangePassword.setValue(null);
        } else {
            loadDashboard();
        }
    }

    private void loadDashboard() {
        // The country comes from app resources and the tenant id from Preferences; both are sent
        // with the request.
        String country = getApplication().getString(R.string.country_code);
        int tenantId = Integer.parseInt(Preferences.getTenantId());
        apiClient.createService(BackendApi.class).getDashboardItems(country, tenantId).enqueue(new Callback<List<DashboardItem>>() {
            @Override
            public void onResponse(Call<List<DashboardItem>> call, Response<List<DashboardItem>> response) {
                if (response.body() == null) {
                    Logger.logInfo(TAG, "Could not load the dashboard.");
                    // An empty dashboard body counts as a failed start and returns to the login.
                    openLogin.setValue(true);
                    return;
                }
                SectionData data = new SectionData(new ArrayList<>(response.body()));
                // Details are fetched only when there is a first row with a details URL. Example:
                // zero rows, or a first row without one, emits the data immediately.
                if (data.getRows().isEmpty() || data.getRows().get(0).getDetailsUrl() == null) {
                    dashboardData.setValue(data);
                } else {
                    loadDetails(data);
                }
            }

            @Override
            public void onFailure(Call<List<DashboardItem>> call, Throwable t) {
                Logger.logError(TAG, "Could not load the dashboard.", t);
                openLogin.setValue(true);
            }
        });
    }

    private void loadDetails(final SectionData data) {
        // Only the first row's details URL is used; later rows are never expanded here.
        String url = ApiClient.withPreviewParams(data.getRows().get(0).getDetailsUrl());
        apiClient.createService(BackendApi.class).getListByUrl(url).enqueue(new Callback<List<CarouselEntry>>() {
            @Override
            public void onResponse(Call<List<CarouselEntry>> call, Response<List<CarouselEntry>> response) {
                // A missing body leaves the data without details, but it is still emitted.
                if (response.body() != null) {
                    data.setDetails(new ArrayList<>(response.body()));
                }
                dashboardData.setValue(data);
            }

            @Override
            public void onFailure(Call<List<CarouselEntry>> call, Throwable t) {
                Logger.logError(TAG, "Could not load the dashboard carousels.", t);
                // Carousel failure is not fatal; the dashboard is shown without details.
                dashboardData.setValue(data);
            }
        });
    }
}
