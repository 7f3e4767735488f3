/*
 * Wraps a counted page of assets; each getItems call first runs ContentAsset.appendSeeMore on the
 * list.
 */
package com.lanrorio;

import java.util.List;

public class ContentPage {

    private int count;
    private List<ContentAsset> items;

    public List<ContentAsset> getItems() {
        ContentAsset.appendSeeMore(items);
        return items;
    }

    public int getCount() {
        return count;
    }
}
