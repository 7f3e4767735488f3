/*
 * Main carousel row: each card is 31.25% of the screen width, capped at 320 dp, with a 16:9 image
 * height.
 */
package com.melrora;

import android.content.Context;

import com.elviren.tv.R;

public class MainCarouselAdapter extends CarouselAdapter {
    public MainCarouselAdapter(Context context) {
        super(R.layout.list_item_carousel_main, context);
    }

    @Override
    protected float getWidthFraction() {
        return 0.3125f;
    }
    @Override
    protected int getMinWidth() {
        return 320;
    }
}
