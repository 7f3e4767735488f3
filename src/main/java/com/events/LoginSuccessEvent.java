package com.events;

import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;

/**
 * Posted after a login that was started for an asset; as an {@link OpenAssetEvent} it makes the
 * main screen open that asset.
 */
public class LoginSuccessEvent extends OpenAssetEvent {

    public LoginSuccessEvent(ContentAsset asset, ContentElement carouselElement) {
        super(asset, carouselElement);
    }
}
