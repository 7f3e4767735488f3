/*
 * Builds the four fixed home-screen categories from a map of asset lists keyed by source name.
 * Each category keeps a title, an index id, a drawable resource id and the number of assets found
 * for it.
 */
package com.lanrorio;

import com.elviren.tv.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class HomeCategory implements Serializable {

    public final String title;
    public final long id;
    /**
     * Receives an R.drawable id from buildCategories.
     */
    public final int bgImageUrl;
    public final int videoItemSize;

    public HomeCategory(long id, String title, int bgImageUrl, int videoItemSize) {
        this.id = id;
        this.title = title;
        this.bgImageUrl = bgImageUrl;
        this.videoItemSize = videoItemSize;
    }

    public int getVideoItemSize() {
        return videoItemSize;
    }

    public static List<HomeCategory> buildCategories(Map<String, List<ContentAsset>> categories) {
        List<HomeCategory> mList = new ArrayList<>();
        // The order of this list fixes the output order and the ids 0 to 3; the loop bound of 4
        // matches its length.
        List<String> categoryName = new ArrayList<>();
        categoryName.add("CHANNELS");
        categoryName.add("EPG_EVENTS");
        categoryName.add("MOVIES");
        categoryName.add("TV_SERIES");
        int itemSize = 0;

        List<Integer> iconDrawable = new ArrayList<>();
        for (int index = 0; index < 4; index++) {
            // Each case adds exactly one icon, keeping iconDrawable aligned with index for the get
            // below; EPG_EVENTS and TV_SERIES share the same icon.
            switch (categoryName.get(index)) {
                case "CHANNELS":
                    iconDrawable.add(R.drawable.ic_live_tv);
                    // A missing key gives size zero; the map itself must be non-null or this
                    // lookup throws NullPointerException.
                    if (categories.get("CHANNELS") != null) {
                        itemSize = Objects.requireNonNull(categories.get("CHANNELS")).size();
                    } else {
                        itemSize = 0;
                    }
                    break;
                case "EPG_EVENTS":
                    iconDrawable.add(R.drawable.ic_tv_shows);
                    if (categories.get("EPG_EVENTS") != null) {
                        itemSize = Objects.requireNonNull(categories.get("EPG_EVENTS")).size();
                    } else {
                        itemSize = 0;
                    }
                    break;
                case "MOVIES":
                    iconDrawable.add(R.drawable.ic_movies);
                    if (categories.get("MOVIES") != null) {
                        itemSize = Objects.requireNonNull(categories.get("MOVIES")).size();
                    } else {
                        itemSize = 0;
                    }
                    break;
                case "TV_SERIES":
                    iconDrawable.add(R.drawable.ic_tv_shows);
                    if (categories.get("TV_SERIES") != null) {
                        itemSize = Objects.requireNonNull(categories.get("TV_SERIES")).size();
                    } else {
                        itemSize = 0;
                    }
                    break;
            }
            // Example: a map holding only 12 MOVIES yields CHANNELS 0, EPG_EVENTS 0, MOVIES 12 and
            // TV_SERIES 0, with ids 0 to 3.
            mList.add(new HomeCategory(index, categoryName.get(index), iconDrawable.get(index), itemSize));
        }

        return mList;
    }
}
