package com.events;

/**
 * Posted when a continue-watching card is clicked, so that the reminder for its asset is dropped.
 */
public class ReminderRemoveEvent {

    private final int assetId;

    public ReminderRemoveEvent(int assetId) {
        this.assetId = assetId;
    }

    public int getAssetId() {
        return assetId;
    }
}
