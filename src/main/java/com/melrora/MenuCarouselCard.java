/*
 * Passes the menu carousel item layout to CarouselAdapter and adds no behaviour of its own.
 */
package com.melrora;

import android.content.Context;

import com.elviren.tv.R;

public class MenuCarouselCard extends CarouselAdapter {

    public MenuCarouselCard(Context context) {
        super(R.layout.list_item_carousel_menu, context);
    }

}
