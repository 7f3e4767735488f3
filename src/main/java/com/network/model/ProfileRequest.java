/*
 * Holds one user id string, set only by the constructor.
 */
package com.network.model;

public class ProfileRequest {

    private String userId;

    public ProfileRequest(String userId) {
        this.userId = userId;
    }
}
