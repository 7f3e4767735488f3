package com.network.model;

public class ProfileRequest {

    public ProfileRequest(String userId) {
    }
}
