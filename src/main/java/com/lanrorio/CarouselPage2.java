/*
 * Carries a page of carousel data whose only exposed part is the list of content elements; the
 * assets, total count and search results have no accessors.
 */
package com.lanrorio;

import java.io.Serializable;
import java.util.List;

public class CarouselPage2 implements Serializable {

    private List<ContentAsset> content;


    public List<ContentElement> getCarouselElementsContent() {
        return carouselElementsContent;
    }

    private List<ContentElement> carouselElementsContent;
    private int totalElements;

    private List<Object> searchedVideoContent;
}
