/*
 * Base outcome type whose nested subtypes callers tell apart by class. Restricted holds the
 * SeriesInfo given as its restriction, Single holds one ContentAsset, and ItemsOnly is a further
 * case built from an asset list.
 */
package com.app.events;

import com.lanrorio.ContentAsset;
import com.lanrorio.SeriesInfo;

import java.util.List;

public class Outcome {
    public static class Restricted extends Outcome {
        private SeriesInfo restriction;

        public Restricted(SeriesInfo restriction) {
            this.restriction = restriction;
        }

        public SeriesInfo getRestriction() {
            return restriction;
        }
    }

    public static class Single extends Outcome{
        private ContentAsset item;

        public Single(ContentAsset item) {
            this.item = item;
        }

        public ContentAsset getItem() {
            return item;
        }
    }

    public static class ItemsOnly extends Outcome{

        public ItemsOnly(List<ContentAsset> items) {

        }
    }
}
