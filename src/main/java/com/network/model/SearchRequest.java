package com.network.model;

public class SearchRequest {

    public SearchRequest(String searchTerm) {
    }

}
