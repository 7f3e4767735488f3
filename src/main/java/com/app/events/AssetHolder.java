/*
 * Wraps one PagedContent given at construction and returns it through its only getter.
 */
package com.app.events;

import com.lanrorio.PagedContent;

public class AssetHolder {
    private PagedContent asset;

    public AssetHolder(PagedContent asset) {
        this.asset = asset;
    }

    public PagedContent getAsset() {
        return asset;
    }
}
