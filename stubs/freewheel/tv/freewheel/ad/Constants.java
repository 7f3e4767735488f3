/*
 * Stand-in for the FreeWheel ad SDK (tv.freewheel.*), which no Maven registry serves. It holds
 * only the members the app calls. It serves no ads: a request completes at once with no slots,
 * so the player goes straight to its content.
 */
package tv.freewheel.ad;

import tv.freewheel.ad.interfaces.IConstants;

/**
 * The names of ad units, events and event data keys.
 */
public class Constants implements IConstants {

    @Override
    public String ADUNIT_PREROLL() {
        return "preroll";
    }

    @Override
    public String ADUNIT_MIDROLL() {
        return "midroll";
    }

    @Override
    public String ADUNIT_POSTROLL() {
        return "postroll";
    }

    @Override
    public String ADUNIT_OVERLAY() {
        return "overlay";
    }

    @Override
    public String EVENT_REQUEST_COMPLETE() {
        return "requestComplete";
    }

    @Override
    public String EVENT_SLOT_STARTED() {
        return "slotStarted";
    }

    @Override
    public String EVENT_SLOT_ENDED() {
        return "slotEnded";
    }

    @Override
    public String INFO_KEY_SUCCESS() {
        return "success";
    }

    @Override
    public String INFO_KEY_SLOT_CUSTOM_ID() {
        return "customId";
    }
}
