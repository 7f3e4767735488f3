/*
 * Serializable content reference whose id is the only field exposed, through getId.
 */
package com.app.model;

import java.io.Serializable;
import java.util.Map;

public class ContentRef implements  Serializable{

    private int id;
    private String detailsUrl;
    private Map<String, String> contentUrls;

    public int getId() {
        return id;
    }
}
