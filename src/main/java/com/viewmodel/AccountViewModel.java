package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.util.Logger;
import com.network.model.PasswordChange;
import com.network.response.account.UserProfile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Password change and PIN state of the signed-in user. AppComponent has no injector of its own for
 * it: as a ProfileViewModel it receives the shared API client and session through
 * injectProfileViewModel.
 */
public class AccountViewModel extends ProfileViewModel {

    private static final String TAG = "AccountViewModel";

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> passwordChanged = new MutableLiveData<>();

    public AccountViewModel(Application application) {
        super(application);
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * TRUE once the backend accepted the new password, FALSE when it refused it or could not be
     * reached.
     */
    public LiveData<Boolean> getPasswordChanged() {
        return passwordChanged;
    }

    /**
     * Whether the signed-in user has a PIN, as the last login reported it.
     */
    public PinState getPinState() {
        UserProfile profile = getUserProfile();
        return new PinState(profile != null && profile.isPinProtected());
    }

    public void changePassword(String oldPassword, String newPassword) {
        loading.setValue(true);
        apiClient.createService(BackendApi.class).updatePassword(new PasswordChange(oldPassword, newPassword)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                loading.setValue(false);
                passwordChanged.setValue(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger.logError(TAG, "Could not change the password.", t);
                loading.setValue(false);
                passwordChanged.setValue(false);
            }
        });
    }

    public static class PinState {
        private final boolean set;

        PinState(boolean set) {
            this.set = set;
        }

        public boolean isSet() {
            return set;
        }
    }
}
