/*
 * Pairs a count with a list of assets; getSeasonNumber and getEpisodes return those same two
 * values under season terms.
 */
package com.lanrorio;

import java.util.List;

public class PagedContent2 {
    private List<ContentAsset> items;
    private int count;

    /**
     * The list is stored by reference, not copied.
     */
    public PagedContent2(int count, List<ContentAsset> items) {
        this.items = items;
        this.count = count;
    }

    public List<ContentAsset> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    /** A season: its number is the count, its episodes the items. */
    public int getSeasonNumber() {
        return getCount();
    }

    public List<ContentAsset> getEpisodes() {
        return getItems();
    }
}
