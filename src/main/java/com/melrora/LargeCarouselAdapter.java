/*
 * Large carousel row; without size overrides, applyLayout keeps the layout's own sizes.
 */
package com.melrora;

import android.content.Context;

import com.elviren.tv.R;

public class LargeCarouselAdapter extends CarouselAdapter {
    public LargeCarouselAdapter(Context context) {
        super(R.layout.list_item_carousel_large, context);
    }
}
