/*
 * Holds one page of a carousel (its elements, matching assets, paging counters and titles) and
 * exposes the element list under several alias getters.
 */
package com.lanrorio;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CarouselPage implements Serializable {
    List<ContentElement> content;
    /**
     * content and contentAssets are separate lists; setting one leaves the other unchanged.
     */
    List<ContentAsset> contentAssets;
    boolean first;
    int id;
    boolean last;
    int number;
    int numberOfElements;
    int size;
    String title;
    Map<String, String> titles;
    int totalElements;
    int totalPages;

    public List<ContentElement> getContent() {
        return content;
    }

    public List<ContentAsset> getContentAssets() {
        return contentAssets;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getTitles() {
        return titles;
    }

    public Map<String, String> getLocalizedTitles() {
        return getTitles();
    }

    /**
     * getAssets, getContentElements and getItems all return the content list of elements, not
     * contentAssets.
     */
    public List<ContentElement> getAssets() {
        return getContent();
    }

    public List<ContentElement> getContentElements() {
        return getContent();
    }

    public List<ContentElement> getItems() {
        return getContent();
    }

    /**
     * No resource id comes with a carousel; its id is what callers compare against.
     */
    public Integer getTitleResId() {
        // Boxes the int id, so the result is never null and an unset id reads as 0.
        return id;
    }

    public void setContent(List<ContentElement> content) {
        this.content = content;
    }

    public void setContentAssets(List<ContentAsset> contentAssets) {
        this.contentAssets = contentAssets;
    }
}
