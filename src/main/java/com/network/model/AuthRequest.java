/*
 * Holds one code string, set only by the constructor and exposed by no getter.
 */
package com.network.model;

public class AuthRequest {

    private String code;

    public AuthRequest(String code) {
        this.code = code;
    }
}
