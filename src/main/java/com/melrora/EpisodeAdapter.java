/*
 * Episode lists: MovieAdapter with the episode item layout and the layout's own image size.
 */
package com.melrora;

import android.content.Context;

import com.elviren.tv.R;

public class EpisodeAdapter extends MovieAdapter {
    public EpisodeAdapter(Context context) {
        super(R.layout.list_item_episode, context);
    }
}
