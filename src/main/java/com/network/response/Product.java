/*
 * Catalogue entry with price, limits and parameters, of which only the name and the description
 * can be read through getters.
 */
package com.network.response;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

    private int id;
    private int parentId;
    private String ref;
    private String name;
    private String description;
    private double price;
    private String imageUrl;
    private boolean mostPopular;
    private List<Object> productParameters;
    private int maxUsersAllowed;
    private int vodLimit;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }
}
