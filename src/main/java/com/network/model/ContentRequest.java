package com.network.model;

public class ContentRequest {

    public ContentRequest(String deviceId) {
    }

}
