/*
 * Wraps one ContentAsset given at construction and returns it through its getter.
 */
package com.app.events;

import com.lanrorio.ContentAsset;

public class ItemHolder {

    private ContentAsset item;

    public ItemHolder(ContentAsset item) {
        this.item = item;
    }

    public ContentAsset getItem() {
        return item;
    }
}
