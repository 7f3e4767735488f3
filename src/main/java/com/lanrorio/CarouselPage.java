package com.lanrorio;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Holds both raw content elements and converted assets. The two lists are set separately and are
 * not kept in step.
 */
public class CarouselPage implements Serializable {
    List<ContentElement> content;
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

    /**
     * Stores the list reference as given, so later changes by the caller show through.
     */
    public void setContent(List<ContentElement> content) {
        this.content = content;
    }

    public void setContentAssets(List<ContentAsset> contentAssets) {
        this.contentAssets = contentAssets;
    }
}
