/*
 * Passes the large movie item layout to CarouselAdapter and adds no behaviour of its own.
 */
package com.melrora;

import android.content.Context;

import com.elviren.tv.R;

public class LargeMovieCard extends CarouselAdapter {

    public LargeMovieCard(Context context) {
        super(R.layout.list_item_movie_larg, context);
    }

}
