package com.events;

import com.lanrorio.ContentAsset;

/**
 * Posted by the player when the next asset is ready to be played.
 */
public class PlayableAssetEvent {

    private final ContentAsset asset;

    public PlayableAssetEvent(ContentAsset asset) {
        this.asset = asset;
    }

    public ContentAsset getAsset() {
        return asset;
    }
}
