package com.viewmodel;

import android.app.Application;

import androidx.core.util.Consumer;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.api.BackendApi;
import com.app.events.EventsByChannel;
import com.app.events.GuideList;
import com.app.model.ProgramGuide;
import com.app.model.ScheduleItem;
import com.app.util.Logger;
import com.app.util.TimeUtils;
import com.di.ComponentHolder;
import com.network.ApiClient;
import com.syvitra.epg.EPG;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.Single;
import retrofit2.Call;

/**
 * The program guide's data: the channel list (getChannels) and, for pages of channels, their
 * events around a time, grouped by channel (getEpgData). Each load is delivered as its own value
 * on the main thread, where Retrofit answers; event loads are sent one after another, so they
 * arrive in the order the guide asked for them (its first page first). release() cancels what is
 * in flight and stops deliveries until start() is called again (ChannelsFragment releases it with
 * its view).
 */
public class EpgDataViewModel extends AndroidViewModel {

    private static final String TAG = "EpgDataViewModel";

    @Inject
    ApiClient apiClient;

    private final MutableLiveData<EventsByChannel> epgData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<GuideList> channels = new MutableLiveData<>();

    private final PendingCalls calls = new PendingCalls();
    private final ArrayDeque<Call<ArrayList<ScheduleItem>>> eventCalls = new ArrayDeque<>();
    private boolean started;

    public EpgDataViewModel(Application application) {
        super(application);
        ComponentHolder.getComponent().injectEpgDataViewModel(this);
    }

    public void start() {
        started = true;
    }

    public void release() {
        started = false;
        calls.cancelAll();
        eventCalls.clear();
    }

    public LiveData<EventsByChannel> getEpgData() {
        return epgData;
    }

    /**
     * True while the channel list loads.
     */
    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<GuideList> getChannels() {
        return channels;
    }

    /**
     * Loads the channel list; the guide then asks for the events around the time it shows.
     */
    public void loadEpg(long timeInMillis) {
        if (!started) {
            return;
        }
        loading.setValue(true);
        loadAllChannels(list -> {
            loading.setValue(false);
            if (list != null) {
                channels.setValue(new GuideList(list));
            }
        });
    }

    /**
     * The channel list, or null when it could not be had (nothing once release() cancelled it).
     */
    private void loadAllChannels(final Consumer<ArrayList<ProgramGuide>> onChannels) {
        calls.enqueue(apiClient.createService(BackendApi.class).getAllChannels(), response -> onChannels.accept(response.body()), t -> {
            Logger.logError(TAG, "Could not load the channels.", t);
            onChannels.accept(null);
        });
    }

    /**
     * Requests the events of the given channels from one guide window before the time to one
     * window after it, so the window shown around that time is covered. Returns whether a request
     * was sent.
     */
    public boolean loadChannels(long timeInMillis, ArrayList<String> ids) {
        if (!started || ids.isEmpty()) {
            return false;
        }
        String startTime = TimeUtils.formatIsoTimestamp(timeInMillis - EPG.visibleDuration);
        String endTime = TimeUtils.formatIsoTimestamp(timeInMillis + EPG.visibleDuration);
        Call<ArrayList<ScheduleItem>> call = apiClient.createService(BackendApi.class)
                .getEpgChannels(startTime, endTime, String.join(",", ids));
        calls.add(call);
        eventCalls.add(call);
        if (eventCalls.size() == 1) {
            sendEvents(call);
        }
        return true;
    }

    private void sendEvents(final Call<ArrayList<ScheduleItem>> call) {
        calls.send(call, response -> {
            sendNextEvents(call);
            if (response.body() == null) {
                return;
            }
            Map<Integer, ArrayList<ScheduleItem>> byChannel = new HashMap<>();
            for (ScheduleItem item : response.body()) {
                if (!byChannel.containsKey(item.getChannelId())) {
                    byChannel.put(item.getChannelId(), new ArrayList<>());
                }
                byChannel.get(item.getChannelId()).add(item);
            }
            epgData.setValue(new EventsByChannel(byChannel));
        }, t -> {
            // A cancelled call is dropped by release(), which also empties the queue.
            sendNextEvents(call);
            Logger.logError(TAG, "Could not load the events.", t);
        });
    }

    private void sendNextEvents(Call<ArrayList<ScheduleItem>> done) {
        eventCalls.remove(done);
        Call<ArrayList<ScheduleItem>> next = eventCalls.peek();
        if (next != null && !next.isExecuted()) {
            sendEvents(next);
        }
    }

    /**
     * Loads the events of every channel again around the time. The channel list is read anew, as
     * this model may not be the one that loaded it; it is not delivered again, so the guide keeps
     * its rows.
     */
    public void refreshChannels(final long timeInMillis) {
        if (!started) {
            return;
        }
        loadAllChannels(list -> {
            if (list != null) {
                ArrayList<String> ids = new ArrayList<>();
                for (ProgramGuide channel : list) {
                    ids.add(channel.getIdString());
                }
                loadChannels(timeInMillis, ids);
            }
        });
    }

    /**
     * One event by its id (/sb/epg/{id}); the request is sent on subscribe.
     */
    public Single<ScheduleItem> fetchEvent(final int eventId) {
        return Single.create(emitter -> {
            Call<ScheduleItem> call = apiClient.createService(BackendApi.class).getBundleByUrl(ApiClient.withPreviewParams("/sb/epg/" + eventId));
            calls.enqueue(call, response -> {
                if (response.body() != null) {
                    emitter.onSuccess(response.body());
                } else {
                    emitter.onError(new Exception("No event " + eventId + ": HTTP " + response.code()));
                }
            }, emitter::onError);
        });
    }

    /**
     * The event again, as the guide asks for it to learn its catch-up URL.
     */
    public Single<ScheduleItem> loadSchedule(int eventId) {
        return fetchEvent(eventId);
    }
}
