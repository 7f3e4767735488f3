/*
 * Carries a list of content assets, storing and returning the exact list reference passed in.
 */
package com.app.events;

import com.lanrorio.ContentAsset;

import java.util.List;

public class ItemListHolder {
    private List<ContentAsset> items;

    public ItemListHolder(List<ContentAsset> items) {
        this.items = items;
    }

    public List<ContentAsset> getItems() {
        return items;
    }
}
