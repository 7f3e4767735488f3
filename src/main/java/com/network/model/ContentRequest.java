/*
 * Holds one device id string, fixed at construction and exposed by no accessor.
 */
package com.network.model;

public class ContentRequest {

    private String deviceId;

    public ContentRequest(String deviceId) {
        this.deviceId = deviceId;
    }

}
