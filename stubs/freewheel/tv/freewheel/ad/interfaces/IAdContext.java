/*
 * Stand-in for the FreeWheel ad SDK (tv.freewheel.*), which no Maven registry serves. It holds
 * only the members the app calls. It serves no ads: a request completes at once with no slots,
 * so the player goes straight to its content.
 */
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.freewheel.ad.request.config.AdRequestConfiguration;

/**
 * One ad session of the player: the request, its slots, its listeners and the player's states.
 */
public interface IAdContext {

    void setActivity(Activity activity);

    void registerVideoDisplayBase(ViewGroup videoDisplayBase);

    IConstants getConstants();

    void addEventListener(String eventType, IEvent.IEventListener listener);

    void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds);

    ArrayList<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass);

    ISlot getSlotByCustomId(String customId);

    void setActivityState(IConstants.ActivityState activityState);

    void setVideoState(IConstants.VideoState videoState);
}
