/*
 * Small carousel row: same sizing as the medium row, a quarter of the screen width capped at 256
 * dp, but with its own item layout.
 */
package com.melrora;

import android.content.Context;

import com.elviren.tv.R;

public class SmallCarouselAdapter extends CarouselAdapter {
    public SmallCarouselAdapter(Context context) {
        super(R.layout.list_item_carousel_small, context);
    }

    @Override
    protected float getWidthFraction() {
        return 0.25f;
    }
    @Override
    protected int getMinWidth() {
        return 256;
    }
}
