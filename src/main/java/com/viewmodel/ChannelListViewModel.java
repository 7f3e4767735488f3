/*
 * Loads the user's favourite channel lists and the account's premium status from the backend and
 * publishes them as LiveData. The constructor has the component inject apiClient, so
 * ComponentHolder must already hold a component. The load methods only enqueue Retrofit calls and
 * return at once. Their callbacks update the LiveData with setValue, which relies on Retrofit
 * delivering Android callbacks on the main thread by default.
 */
package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.util.Logger;
import com.di.ComponentHolder;
import com.lanrorio.ChannelGroup;
import com.network.ApiClient;
import com.network.response.Account;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's favourite channel lists, as the backend keeps them.
 */
public class ChannelListViewModel extends AndroidViewModel {

    private static final String TAG = "ChannelListViewModel";

    /**
     * Package-visible so the members injector can write it; AddUpdateFavoriteChannelsViewModel
     * uses it too.
     */
    @Inject
    ApiClient apiClient;

    private final MutableLiveData<ArrayList<ChannelGroup>> channelGroups = new MutableLiveData<>();
    private final MutableLiveData<Boolean> premium = new MutableLiveData<>();

    public ChannelListViewModel(Application application) {
        super(application);
        // Injection runs before any load method can be called, so the requests below find
        // apiClient set.
        ComponentHolder.getComponent().injectChannelListViewModel(this);
    }

    public LiveData<ArrayList<ChannelGroup>> getChannelGroups() {
        return channelGroups;
    }

    /**
     * The same lists as getChannelGroups.
     */
    public LiveData<ArrayList<ChannelGroup>> getChannelLists() {
        return channelGroups;
    }

    /**
     * TRUE while the customer's account is ACTIVE.
     */
    public LiveData<Boolean> getPremium() {
        return premium;
    }

    public void loadChannelGroups() {
        apiClient.createService(BackendApi.class).getChannels().enqueue(new Callback<ArrayList<ChannelGroup>>() {
            @Override
            public void onResponse(Call<ArrayList<ChannelGroup>> call, Response<ArrayList<ChannelGroup>> response) {
                // A response without a body, such as an error status, is only logged, and
                // observers keep the last lists.
                if (response.body() != null) {
                    channelGroups.setValue(response.body());
                } else {
                    Logger.logInfo(TAG, "Could not load the channel lists.");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ChannelGroup>> call, Throwable t) {
                Logger.logError(TAG, "Could not load the channel lists.", t);
            }
        });
    }

    /**
     * The lists, and whether the customer is premium.
     */
    public void loadChannelLists() {
        // The lists and the customer are separate requests; either may answer first, and one
        // failing does not stop the other.
        loadChannelGroups();
        apiClient.createService(BackendApi.class).getCustomer().enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                if (response.body() != null) {
                    // Calling equals on the literal makes a null status give FALSE instead of
                    // throwing, as does any status other than exactly ACTIVE.
                    premium.setValue("ACTIVE".equals(response.body().getStatus()));
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                Logger.logError(TAG, "Could not load the customer.", t);
            }
        });
    }
}
