/*
 * Stand-in for the FreeWheel ad SDK (tv.freewheel.*), which no Maven registry serves. It holds
 * only the members the app calls. It serves no ads: a request completes at once with no slots,
 * so the player goes straight to its content.
 */
package tv.freewheel.ad.interfaces;

/**
 * Names of ad units, events and event data keys, and the enums the app passes to the SDK.
 */
public interface IConstants {

    enum IdType { FREEWHEEL, CUSTOM }

    enum VideoAssetDurationType { EXACT }

    enum VideoAssetAutoPlayType { ATTENDED }

    enum TimePositionClass { PREROLL, MIDROLL, POSTROLL, OVERLAY, DISPLAY, PAUSE_MIDROLL }

    enum ActivityState { STARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    enum VideoState { COMPLETED }

    String ADUNIT_PREROLL();

    String ADUNIT_MIDROLL();

    String ADUNIT_POSTROLL();

    String ADUNIT_OVERLAY();

    String EVENT_REQUEST_COMPLETE();

    String EVENT_SLOT_STARTED();

    String EVENT_SLOT_ENDED();

    String INFO_KEY_SUCCESS();

    String INFO_KEY_SLOT_CUSTOM_ID();
}
