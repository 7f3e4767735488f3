/*
 * Supplies the episode carousel layout to MovieAdapter and overrides its width hooks to return a
 * 0.25 fraction and a minimum of 256.
 */
package com.melrora;

import android.content.Context;

import com.elviren.tv.R;

public class EpisodeCarouselCard extends MovieAdapter {

    public EpisodeCarouselCard(Context context) {
        super(R.layout.list_item_carousel_episode, context);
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
