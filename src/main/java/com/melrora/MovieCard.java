/*
 * Passes the movie item layout to CarouselAdapter and adds nothing else.
 */
package com.melrora;

import android.content.Context;

import com.elviren.tv.R;

public class MovieCard extends CarouselAdapter {

    public MovieCard(Context context) {
        super(R.layout.list_item_movie, context);
    }
}
