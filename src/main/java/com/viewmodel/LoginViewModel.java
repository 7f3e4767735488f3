package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.auth.AuthDataSource;
import com.app.util.Logger;
import com.app.util.PlaybackSession;
import com.app.util.Preferences;
import com.di.ComponentHolder;
import com.network.ApiClient;
import com.network.response.account.AccountDetail;
import com.network.response.account.UserProfile;

import javax.inject.Inject;

import retrofit2.Response;

/**
 * Logs in with user name and password for the selected tenant and fills the shared session.
 */
public class LoginViewModel extends AndroidViewModel {

    private static final String TAG = "LoginViewModel";

    @Inject
    ApiClient apiClient;

    @Inject
    PlaybackSession session;

    @Inject
    AuthDataSource authDataSource;

    /**
     * Emits once a login attempt is over and another may be submitted.
     */
    public final MutableLiveData<Boolean> enableSubmit = new MutableLiveData<>();

    private final MutableLiveData<Boolean> loginResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> progress = new MutableLiveData<>();
    private final MutableLiveData<Void> emailNotFound = new MutableLiveData<>();

    public LoginViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectLoginViewModel(this);
    }

    /**
     * TRUE when the user is signed in, FALSE when the backend asks for a new password first.
     */
    public LiveData<Boolean> getLoginResult() {
        return loginResult;
    }

    public LiveData<Boolean> getProgress() {
        return progress;
    }

    public LiveData<Void> getEmailNotFound() {
        return emailNotFound;
    }

    public void login(final String username, final String password) {
        // loginWithPassword clears the stored tenant id with the credentials, so it is read first
        // and stored again at once (the next try and the relogin read it).
        final int tenantId = Integer.parseInt(Preferences.getTenantId());
        authDataSource.loginWithPassword(tenantId, username, password, (Response response) -> {
            if (response.code() == 403) {
                emailNotFound.setValue(null);
                enableSubmit.setValue(true);
                return;
            }
            Preferences.saveCredentials(username);
            UserProfile user = fillSession(session, (AccountDetail) response.body());
            loginResult.setValue(!user.isMustChangePassword());
        }, throwable -> {
            Logger.logError(TAG, "Could not log in.", throwable);
            progress.setValue(false);
            enableSubmit.setValue(true);
        });
        Preferences.setTenantId(String.valueOf(tenantId));
    }

    /**
     * Puts a login answer into the session: the first user as the account, the contact, the account
     * status (Live TV needs "ACTIVE") and the tenant. Returns that user.
     */
    static UserProfile fillSession(PlaybackSession session, AccountDetail accountDetail) {
        UserProfile user = accountDetail.getUsers().get(0);
        session.setAccount(user);
        session.setPlaybackInfo(accountDetail.getContact());
        session.setAssetId(accountDetail.getStatus());
        session.setSubscription(accountDetail.getTenant());
        return user;
    }
}
