/*
 * Holds one page of content assets with its paging counters; only the asset list is readable.
 */
package com.lanrorio;

import java.io.Serializable;
import java.util.List;

public class PagedContent implements Serializable {
    boolean first;
    boolean last;
    int number;
    int numberOfElements;
    int size;
    int totalElements;
    int totalPages;
    List<ContentAsset> content;

    public List<ContentAsset> getContent() {
        return content;
    }
}
