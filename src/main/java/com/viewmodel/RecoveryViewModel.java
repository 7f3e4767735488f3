package com.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.util.PlaybackSession;
import com.di.ComponentHolder;
import com.network.ApiClient;
import com.network.model.AuthRequest;
import com.network.model.PasswordChange;
import com.network.model.ProfileRequest;
import com.network.model.SubscriberInfo;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Forgotten password: a code by e-mail or SMS, its check, then the new password. Each step runs on
 * its own screen, so the backend ties them together through the session cookie. Error values are
 * the backend's Response, or null when it could not be reached.
 */
public class RecoveryViewModel extends AndroidViewModel {

    private static final String TAG = "RecoveryViewModel";

    @Inject
    ApiClient apiClient;

    @Inject
    PlaybackSession session;

    private final MutableLiveData<Boolean> codeSent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> recoveryVerified = new MutableLiveData<>();
    private final MutableLiveData<Response> recoveryError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finished = new MutableLiveData<>();
    private final MutableLiveData<Response> error = new MutableLiveData<>();

    public RecoveryViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectRecoveryViewModel(this);
    }

    public LiveData<Boolean> getCodeSent() {
        return codeSent;
    }

    public LiveData<Boolean> getRecoveryVerified() {
        return recoveryVerified;
    }

    /**
     * A code the backend did not accept.
     */
    public LiveData<Response> getRecoveryError() {
        return recoveryError;
    }

    /**
     * TRUE once the new password is set.
     */
    public LiveData<Boolean> getFinished() {
        return finished;
    }

    /**
     * A failed code request or password change.
     */
    public LiveData<Response> getError() {
        return error;
    }

    public void sendCodeToEmail(String email) {
        sendCode(apiClient.createService(BackendApi.class).sendEmailOtp(new AuthRequest(email)));
    }

    /**
     * The number is sent with the country's mobile prefix in front.
     */
    public void sendCodeToMsisdn(String msisdn, Context context) {
        sendCode(apiClient.createService(BackendApi.class).sendResetSmsOtp(new SubscriberInfo(msisdn, context)));
    }

    private void sendCode(Call<Void> call) {
        Requests.enqueue(call, TAG, "Could not send the recovery code.", body -> codeSent.setValue(true), error::setValue);
    }

    public void verifyRecoveryCode(String code) {
        Requests.enqueue(apiClient.createService(BackendApi.class).validateResetCredentials(new ProfileRequest(code)), TAG,
                "Could not verify the recovery code.", body -> recoveryVerified.setValue(true), recoveryError::setValue);
    }

    public void setNewPassword(String password) {
        Requests.enqueue(apiClient.createService(BackendApi.class).resetPassword(new PasswordChange(password)), TAG,
                "Could not set the new password.", body -> finished.setValue(true), error::setValue);
    }
}
