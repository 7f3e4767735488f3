/*
 * Holds one search term, set only by the constructor.
 */
package com.network.model;

public class SearchRequest {

    private String searchTerm;

    public SearchRequest(String searchTerm) {
        this.searchTerm = searchTerm;
    }

}
