/*
 * Passes the related-videos item layout, a landscape flag and the owning RelatedVideosFragment to
 * the MovieAdapter constructor, adding nothing else.
 */
package com.melrora;

import android.content.Context;

import com.elviren.tv.R;
import com.view.fragments.RelatedVideosFragment;

public class RelatedVideoCard extends MovieAdapter {

    public RelatedVideoCard(Context context, boolean landscape, RelatedVideosFragment fragment) {
        super(R.layout.list_item_related_videos, context, landscape, fragment);
    }

}
