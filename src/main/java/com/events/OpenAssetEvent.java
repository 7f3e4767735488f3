package com.events;

import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;

/**
 * Asks the main screen to restart from the splash screen and open the given asset.
 */
public class OpenAssetEvent {

    private final ContentAsset asset;
    private final ContentElement carouselElement;

    public OpenAssetEvent(ContentAsset asset, ContentElement carouselElement) {
        this.asset = asset;
        this.carouselElement = carouselElement;
    }

    public ContentAsset getAsset() {
        return asset;
    }

    public ContentElement getCarouselElement() {
        return carouselElement;
    }
}
