/*
 * Stand-in for the FreeWheel ad SDK (tv.freewheel.*), which no Maven registry serves. It holds
 * only the members the app calls. It serves no ads: a request completes at once with no slots,
 * so the player goes straight to its content.
 */
package tv.freewheel.ad.interfaces;

import java.util.Map;

/**
 * An event of the ad context: its type and its data.
 */
public interface IEvent {

    String getType();

    Map<String, Object> getData();

    interface IEventListener {
        void run(IEvent event);
    }
}
