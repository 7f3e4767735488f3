package com.events;

/**
 * Posted when a continue-watching card is clicked, with the id of its asset.
 */
public class ContinueWatchingClickEvent {

    private final int assetId;

    public ContinueWatchingClickEvent(int assetId) {
        this.assetId = assetId;
    }

    public int getAssetId() {
        return assetId;
    }
}
