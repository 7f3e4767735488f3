package com.network.model;

public class AuthRequest {

    public AuthRequest(String code) {
    }
}
