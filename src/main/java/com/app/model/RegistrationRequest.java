package com.app.model;

import java.io.Serializable;

/**
 * Body of the registration request: the new account's e-mail and password.
 */
public class RegistrationRequest implements Serializable {

    private String email;
    private String password;

    public RegistrationRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
