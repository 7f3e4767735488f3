package com.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.model.ProgramGuide;
import com.app.util.Logger;
import com.lanrorio.ChannelGroup;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Editor of one favourite channel list: its channels in order, all channels to pick from, and
 * saving or deleting the list on the backend. AppComponent has no injector of its own for it: as a
 * ChannelListViewModel it receives the shared API client through injectChannelListViewModel.
 */
public class AddUpdateFavoriteChannelsViewModel extends ChannelListViewModel {

    private static final String TAG = "AddUpdateFavoriteChannelsViewModel";

    private final MutableLiveData<List<ProgramGuide>> allChannels = new MutableLiveData<>();
    private final MutableLiveData<List<ProgramGuide>> favoriteChannels = new MutableLiveData<>();
    private final MutableLiveData<ProgramGuide> selectedChannel = new MutableLiveData<>();
    private ChannelGroup channelGroup;

    public AddUpdateFavoriteChannelsViewModel(Application application) {
        super(application);
    }

    public LiveData<List<ProgramGuide>> getAllChannels() {
        return allChannels;
    }

    /**
     * The list's channels, in the list's order.
     */
    public LiveData<List<ProgramGuide>> getFavoriteChannels() {
        return favoriteChannels;
    }

    /**
     * The channel picked in the list's row, to be moved or removed.
     */
    public MutableLiveData<ProgramGuide> getSelectedChannelLiveData() {
        return selectedChannel;
    }

    /**
     * Starts a new list (its id is null).
     */
    public void createChannelList(ChannelGroup channelGroup) {
        edit(channelGroup);
    }

    public void updateChannelList(ChannelGroup channelGroup) {
        edit(channelGroup);
    }

    /**
     * Loads all channels, then picks the list's channels out of them in the list's order; ids of
     * channels that no longer exist are left out.
     */
    private void edit(ChannelGroup group) {
        channelGroup = group;
        apiClient.createService(BackendApi.class).getAllChannels().enqueue(new Callback<ArrayList<ProgramGuide>>() {
            @Override
            public void onResponse(Call<ArrayList<ProgramGuide>> call, Response<ArrayList<ProgramGuide>> response) {
                if (response.body() == null) {
                    Logger.logInfo(TAG, "Could not load the channels.");
                    return;
                }
                List<ProgramGuide> channels = response.body();
                List<ProgramGuide> favorites = new ArrayList<>();
                if (channelGroup.getChannelIds() != null) {
                    for (Integer id : channelGroup.getChannelIds()) {
                        for (ProgramGuide channel : channels) {
                            if (channel.getId() == id) {
                                favorites.add(channel);
                                break;
                            }
                        }
                    }
                }
                allChannels.setValue(channels);
                favoriteChannels.setValue(favorites);
            }

            @Override
            public void onFailure(Call<ArrayList<ProgramGuide>> call, Throwable t) {
                Logger.logError(TAG, "Could not load the channels.", t);
            }
        });
    }

    /**
     * Adds the channel to the end of the list, or takes it out when it is already there.
     */
    public void toggleChannel(ProgramGuide channel) {
        if (channel == null || favoriteChannels.getValue() == null) {
            return;
        }
        List<ProgramGuide> favorites = new ArrayList<>(favoriteChannels.getValue());
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getId() == channel.getId()) {
                favorites.remove(i);
                favoriteChannels.setValue(favorites);
                return;
            }
        }
        favorites.add(channel);
        favoriteChannels.setValue(favorites);
    }

    public void setChannelIds(ArrayList<Integer> channelIds) {
        channelGroup.setChannelIds(channelIds);
    }

    public void setName(String name) {
        channelGroup.setName(name);
    }

    /**
     * Creates the list, or updates it when it has an id; onSaved runs once the backend accepted it.
     */
    public void saveChannelList(final Runnable onSaved) {
        BackendApi api = apiClient.createService(BackendApi.class);
        Call<Void> call = channelGroup.getId() == null
                ? api.saveChannelFavorite(channelGroup)
                : api.updateChannelFavorite(channelGroup.getId(), channelGroup);
        call.enqueue(whenDone(onSaved, "Could not save the channel list."));
    }

    /**
     * Deletes the list; a list never saved has nothing to delete.
     */
    public void deleteChannelList(final Runnable onDeleted) {
        if (channelGroup.getId() == null) {
            onDeleted.run();
            return;
        }
        apiClient.createService(BackendApi.class).deleteChannelFavorite(channelGroup.getId())
                .enqueue(whenDone(onDeleted, "Could not delete the channel list."));
    }

    private Callback<Void> whenDone(final Runnable onDone, final String failure) {
        return new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    onDone.run();
                } else {
                    Logger.logInfo(TAG, failure);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger.logError(TAG, failure, t);
            }
        };
    }
}
