/*
 * Holds one carousel entry's page link, tag, details URL and display size; only the size has a
 * setter, and getUrl returns the stored details URL unchanged.
 */
package com.lanrorio;

import java.io.Serializable;

public class CarouselEntry implements Serializable {

    CarouselPage carousel;
    String carouselTag;
    String detailsUrl;

    int id;

    ContentSize contentSize;

    int position;

    public CarouselPage getCarousel() {
        return carousel;
    }

    public String getCarouselTag() {
        return carouselTag;
    }


    public ContentSize getContentSize() {
        return contentSize;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public String getUrl() {
        return getDetailsUrl();
    }

    public void setContentSize(ContentSize contentSize) {
        this.contentSize = contentSize;
    }


    /**
     * Size class of an entry; ContentElement reuses this enum as its dashboard type.
     */
    public enum ContentSize {TOP_BLOCK, BANNER, SMALL, MEDIUM, LARGE,MENU, ALL}

}
