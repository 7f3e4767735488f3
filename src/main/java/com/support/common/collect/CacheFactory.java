package com.support.common.collect;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the in-memory maps the guide keeps its bitmaps and pending image loads in.
 */
public final class CacheFactory {
    private CacheFactory() {
    }

    public static <K, V> Map<K, V> create() {
        return new HashMap<>();
    }
}
