/*
 * Base result type whose nested Loaded subtype carries a list of carousel entries, held by the
 * reference passed in.
 */
package com.app.events;

import com.lanrorio.CarouselEntry;

import java.util.List;

public class LoadResult {
    public static class Loaded extends LoadResult {
        private List<CarouselEntry> items;

        public Loaded(List<CarouselEntry> result) {
            this.items = result;
        }

        public List<CarouselEntry> getItems() {
            return items;
        }
    }
}
