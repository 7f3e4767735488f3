/*
 * Stand-in for the FreeWheel ad SDK (tv.freewheel.*), which no Maven registry serves. It holds
 * only the members the app calls. It serves no ads: a request completes at once with no slots,
 * so the player goes straight to its content.
 */
package tv.freewheel.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;

/**
 * An ad session. A submitted request completes on the main thread with success and no slots, so
 * every slot list is empty and no slot event is ever fired.
 */
public class AdContext implements IAdContext {

    private final IConstants constants = new Constants();
    private final Map<String, List<IEvent.IEventListener>> listeners = new HashMap<>();

    private Activity activity;
    private ViewGroup videoDisplayBase;
    private AdRequestConfiguration requestConfiguration;
    private IConstants.ActivityState activityState;
    private IConstants.VideoState videoState;

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void registerVideoDisplayBase(ViewGroup videoDisplayBase) {
        this.videoDisplayBase = videoDisplayBase;
    }

    @Override
    public IConstants getConstants() {
        return constants;
    }

    @Override
    public void addEventListener(String eventType, IEvent.IEventListener listener) {
        List<IEvent.IEventListener> list = listeners.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventType, list);
        }
        list.add(listener);
    }

    /**
     * The request is answered at once, with no ads: the request-complete listeners run on the main
     * thread with a successful result.
     */
    @Override
    public void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds) {
        this.requestConfiguration = configuration;
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, Object> data = new HashMap<>();
            data.put(constants.INFO_KEY_SUCCESS(), "true");
            dispatchEvent(new Event(constants.EVENT_REQUEST_COMPLETE(), data));
        });
    }

    private void dispatchEvent(IEvent event) {
        List<IEvent.IEventListener> list = listeners.get(event.getType());
        if (list == null) {
            return;
        }
        for (IEvent.IEventListener listener : new ArrayList<>(list)) {
            listener.run(event);
        }
    }

    @Override
    public ArrayList<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass) {
        return new ArrayList<>();
    }

    @Override
    public ISlot getSlotByCustomId(String customId) {
        return null;
    }

    @Override
    public void setActivityState(IConstants.ActivityState activityState) {
        this.activityState = activityState;
    }

    @Override
    public void setVideoState(IConstants.VideoState videoState) {
        this.videoState = videoState;
    }

    private static class Event implements IEvent {
        private final String type;
        private final Map<String, Object> data;

        Event(String type, Map<String, Object> data) {
            this.type = type;
            this.data = data;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public Map<String, Object> getData() {
            return data;
        }
    }
}
