/*
 * Base result type whose nested Found subtype carries a list of content assets, held by the
 * reference passed in.
 */
package com.app.events;

import com.lanrorio.ContentAsset;

import java.util.List;

public class ItemsResult {
    public static class Found extends ItemsResult {
        private List<ContentAsset> items;

        public Found(List<ContentAsset> items) {
            this.items = items;
        }

        public List<ContentAsset> getItems() {
            return items;
        }
    }
}
