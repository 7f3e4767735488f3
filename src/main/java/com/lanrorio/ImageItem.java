/*
 * Holds a titled image that can be given as a URL string, an int resource id, or both; all three
 * fields are plain get and set pairs with no checks.
 */
package com.lanrorio;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private String title;
    private String imageUrl;
    private int imageRes;

    public int getImageRes() {
        return imageRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
