/*
 * Holds a token that getToken returns; this class never assigns it.
 */
package com.network.response;

import java.io.Serializable;

public class AuthSession implements Serializable {
    String token;

    public AuthSession() {
    }

    public String getToken() {
        return this.token;
    }

}
