package com.events;

import com.lanrorio.ContentAsset;

/**
 * Posted when an asset is picked while the player is showing; the player plays it next.
 */
public class NextEpisodeRequestEvent {

    private final ContentAsset asset;

    public NextEpisodeRequestEvent(ContentAsset asset) {
        this.asset = asset;
    }

    public ContentAsset getAsset() {
        return asset;
    }
}
