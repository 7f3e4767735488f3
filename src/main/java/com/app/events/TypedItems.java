/*
 * Pairs a ContentSource header with a list of content assets, storing both by reference and
 * exposing them through getters. Both constructors set the same two fields, and neither checks for
 * null.
 */
package com.app.events;

import com.lanrorio.ContentAsset;
import com.lanrorio.ContentFilter;

import java.util.List;

public class TypedItems {
    private ContentFilter.ContentSource header;
    private List<ContentAsset> items;

    public TypedItems(ContentFilter.ContentSource header, List<ContentAsset> items) {
        this.header = header;
        this.items = items;
    }

    public ContentFilter.ContentSource getHeader() {
        return header;
    }

    public List<ContentAsset> getItems() {
        return items;
    }

    public TypedItems(ContentFilter.ContentSource header, List<ContentAsset> items, int position) {
        this.header = header;
        this.items = items;
    }
}
