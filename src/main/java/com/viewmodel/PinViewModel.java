package com.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.util.Logger;
import com.di.ComponentHolder;
import com.google.gson.Gson;
import com.lanrorio.ChannelGroup;
import com.lanrorio.PinChangeRequest;
import com.lanrorio.PinCode;
import com.network.ApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The parental PIN: its check, add, change and removal on the backend; the locked channels, kept
 * on the device; and the channels unlocked for a while after a correct PIN, kept in memory for the
 * whole process so that they outlive the screens.
 */
public class PinViewModel extends AndroidViewModel {

    private static final String TAG = "PinViewModel";
    private static final String PREFS = "locked_channels";
    private static final String KEY_LOCKED_CHANNELS = "locked_channels";

    /**
     * How long a channel stays unlocked after a correct PIN, in milliseconds.
     */
    public static final long UNLOCK_DURATION = 60 * 60 * 1000L;

    /**
     * Channel id to the time its unlock ends.
     */
    private static final Map<Integer, Date> unlockedChannels = new HashMap<>();

    @Inject
    ApiClient apiClient;

    private boolean pinRequired;

    private final MutableLiveData<Boolean> pinChanged = new MutableLiveData<>();
    private final MutableLiveData<Boolean> pinDeleted = new MutableLiveData<>();
    private final MutableLiveData<Response> wrongPin = new MutableLiveData<>();
    private final MutableLiveData<Response> deletePinError = new MutableLiveData<>();

    public PinViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectPinViewModel(this);
    }

    public LiveData<Boolean> getPinChanged() {
        return pinChanged;
    }

    public LiveData<Boolean> getPinDeleted() {
        return pinDeleted;
    }

    /**
     * The backend refused the old PIN (or the new one).
     */
    public LiveData<Response> getWrongPin() {
        return wrongPin;
    }

    public LiveData<Response> getDeletePinError() {
        return deletePinError;
    }

    /**
     * The caller enqueues it; a 2xx answer means the PIN is right.
     */
    public Call<Void> submitPin(String pin) {
        PinCode pinCode = new PinCode();
        pinCode.setPin(pin);
        return apiClient.createService(BackendApi.class).checkPin(pinCode);
    }

    public void addPin(String newPin) {
        updatePin(new PinChangeRequest(null, newPin));
    }

    public void changePin(String oldPin, String newPin) {
        updatePin(new PinChangeRequest(oldPin, newPin));
    }

    private void updatePin(PinChangeRequest request) {
        apiClient.createService(BackendApi.class).updatePin(request).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    pinChanged.setValue(true);
                } else {
                    wrongPin.setValue(response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger.logError(TAG, "Could not save the PIN.", t);
            }
        });
    }

    /**
     * Removes the PIN: the old PIN with no new one.
     */
    public void deletePin(String oldPin) {
        Requests.enqueue(apiClient.createService(BackendApi.class).updatePin(new PinChangeRequest(oldPin, null)), TAG,
                "Could not remove the PIN.", body -> pinDeleted.setValue(true), deletePinError::setValue);
    }

    /**
     * The locked channels stored on this device, or an empty group with id "-1" when none were
     * saved.
     */
    public ChannelGroup getLockedChannels(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LOCKED_CHANNELS, null);
        if (json == null) {
            return new ChannelGroup("-1", "Locked channels", new ArrayList<>());
        }
        return new Gson().fromJson(json, ChannelGroup.class);
    }

    public void saveLockedChannels(Context context, ChannelGroup lockedChannels) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_LOCKED_CHANNELS, new Gson().toJson(lockedChannels));
        editor.apply();
    }

    public void unlockChannel(Integer channelId, Date until) {
        unlockedChannels.put(channelId, until);
    }

    public boolean isChannelUnlocked(Integer channelId) {
        Date until = unlockedChannels.get(channelId);
        return until != null && until.after(new Date());
    }

    /**
     * Forgets the unlocks that have run out.
     */
    public void refresh() {
        Date now = new Date();
        Iterator<Date> iterator = unlockedChannels.values().iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().after(now)) {
                iterator.remove();
            }
        }
    }

    /**
     * Whether the channel under the cursor waits for the PIN.
     */
    public boolean isPinRequired() {
        return pinRequired;
    }

    public void setPinRequired(boolean pinRequired) {
        this.pinRequired = pinRequired;
    }
}
